/*
 * Adapts a remote ad adapter to two request paths. sendRequest configures the adapter in the
 * holder, then asks it to load an ad using the config's payload, parameters and unit name, a
 * wrapped context, a new callback and the holder's listener. generateSignal creates an event sink
 * around the adapter, builds a loader component from the factory, wires the loader's handler into
 * the sink and its listener into the holder's slot, then returns the loader's result.
 */
package app.ads.signal;

import android.content.Context;
import android.os.RemoteException;

import app.ads.wrapper.ObjectWrapper;

public final class AdRequestHandler implements AdapterHandler {
  public final Context context;
  public final AdLoaderFactory adLoader;

  public AdRequestHandler(Context context, AdLoaderFactory adLoaderFactory) {
    this.context = context;
    this.adLoader = adLoaderFactory;
  }

  @Override
  public final void sendRequest(RequestBundle signalRequest, AdConfig signalConfig, AdapterHolder signalImpl) throws AdapterException {
    // configure runs before loadAd, and a RemoteException from either call is rethrown as
    // AdapterException.
    try {
      ((RemoteAdapter) signalImpl.adapter).configure(signalConfig.adapterSetting);
      ((RemoteAdapter) signalImpl.adapter).loadAd(signalConfig.adapterPayload, signalConfig.adapterParams.toString(), signalRequest.requestData.parameters.unitName,
          ObjectWrapper.wrap(context),
          new AdapterCallback(this, signalImpl, null),
          (AdapterListener) signalImpl.listener);
    } catch (RemoteException e) {
      throw new AdapterException(e);
    }
  }

  @Override
  public final Object generateSignal(RequestBundle signalRequest, AdConfig signalConfig, AdapterHolder signalImpl)
      throws AdapterException, LoadException {
    AdapterEvents signalCallbacks =
        new AdapterEvents(signalConfig, (RemoteAdapter) signalImpl.adapter, false);
    AdComponent loader =
        adLoader.create(
            new AdRequestContext(signalRequest, signalConfig,
                signalImpl.adapterKey), new CallbackModule(signalCallbacks));
    // The sink exists before the loader, so its handler can only be attached here, after the
    // loader has been created.
    signalCallbacks.setHandler(loader.getHandler());
    ((ListenerSlot) signalImpl.listener).setListener((AdapterListener) loader.getListener());
    return loader.getResult();
  }
}
