package app.ads.signal;

import java.security.GeneralSecurityException;

/**
 * Factory that creates objects of type {@code P} from keys of type {@code B}.
 */
public interface KeyFactory<B, P> {
  /**
   * Creates an object corresponding to the given key.
   *
   * @param key the key of type B.
   * @return an object of type P out of the given key.
   * @throws GeneralSecurityException if failed to create the object
   */
  P createKey(KeyEntry<B> key) throws GeneralSecurityException;

  /** @return the class of type P. */
  Class<P> getKeyClass();

  /** @return the class of type B. */
  Class<B> getPrimitiveClass();
}
