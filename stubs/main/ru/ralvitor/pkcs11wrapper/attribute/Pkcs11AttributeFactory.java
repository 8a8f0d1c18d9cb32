// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11KeyType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11KeyType;

/**
 * Turns attribute values into constants; a vendor module adds its own constants.
 */
public class Pkcs11AttributeFactory {
  /**
   * Null for a key type without constant.
   */
  public IPkcs11KeyType getKeyType(long value) {
    return Pkcs11KeyType.fromLong(value);
  }
}
