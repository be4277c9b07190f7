// Stand-in declaration for the ad SDK internals in app/ads/signal (nothing in the app calls them).
package app.ads.wrapper;

import android.os.IInterface;

/** An object handed across the ad SDK's binder. */
public interface WrappedObject extends IInterface {
}
