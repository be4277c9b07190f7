/*
 * Binder interface with one call that builds a banner ad from a wrapped context and a client
 * version.
 */
package app.ads.signal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.ads.wrapper.WrappedObject;

public interface RemoteBannerCreator extends IInterface {
  IBinder createBannerAd(
      WrappedObject context,
      int clientVersion)
      throws RemoteException;
}
