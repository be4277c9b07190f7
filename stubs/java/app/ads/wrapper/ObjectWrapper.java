// Stand-in declaration for the ad SDK internals in app/ads/signal (nothing in the app calls them).
package app.ads.wrapper;

import android.os.Binder;
import android.os.IBinder;

/** Wraps an object so that it can be handed across a binder. */
public final class ObjectWrapper extends Binder implements WrappedObject {
    public final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static WrappedObject wrap(Object object) {
        return new ObjectWrapper(object);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
