/*
 * Turns a key record into a RawKeyPrimitive holding a byte array of its key value.
 */
package app.ads.signal;

import java.security.GeneralSecurityException;

public final class KeyDataConverter extends PrimitiveConverter {
  public KeyDataConverter(Class type) {
    super(type);
  }

  @Override
  public final Object convert(Object key) throws GeneralSecurityException {
    // An argument that is not a KeyProto fails this cast.
    KeyProto keyProto = (KeyProto) key;
    return new RawKeyPrimitive(keyProto.getKeyValue().toByteArray());
  }
}
