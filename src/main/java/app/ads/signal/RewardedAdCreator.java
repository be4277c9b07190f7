/*
 * Offers three ways to get a rewarded ad for one context, ad unit and listener. The first records
 * the rewarded format and then returns an empty placeholder. The second builds the ad locally, and
 * the third creates it through a remote factory.
 */
package app.ads.signal;

import android.content.Context;
import android.os.RemoteException;

import app.ads.wrapper.ObjectWrapper;

public final class RewardedAdCreator extends InstanceCreator {
  public final Context appContext;
  public final String adUnitId;
  public final AdEventListener adListener;

  public RewardedAdCreator(AdClientFactory factory, Context context, String adUnitId, AdEventListener adListener) {
    this.appContext = context;
    this.adUnitId = adUnitId;
    this.adListener = adListener;
  }

  @Override
  public final Object createInstance() {
      AdClientFactory.recordFormat(appContext, "rewarded");
      return new EmptyRewardedAd();
  }

  @Override
  public final Object createLocalInstance() throws RemoteException {
    return LocalRewardedAds.create(appContext, adUnitId, adListener);
  }
  @Override
  public final Object createRemoteInstance(RemoteAdFactory creator)
      throws RemoteException {
    // Only the context is wrapped for the remote call; the unit id, the listener and the constant
    // are passed through as given.
    return creator.createRewardedAd(ObjectWrapper.wrap(appContext), adUnitId, adListener, 204102000);
  }
}
