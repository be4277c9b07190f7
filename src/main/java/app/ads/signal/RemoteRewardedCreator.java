/*
 * Binder interface with one call that builds a rewarded ad for an ad unit from a wrapped context,
 * an event listener and a client version.
 */
package app.ads.signal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.ads.wrapper.WrappedObject;

public interface RemoteRewardedCreator extends IInterface {
  IBinder createRewardedAd(
      WrappedObject context,
      String adUnitId,
      AdEventListener adListener,
      int clientVersion)
      throws RemoteException;
}
