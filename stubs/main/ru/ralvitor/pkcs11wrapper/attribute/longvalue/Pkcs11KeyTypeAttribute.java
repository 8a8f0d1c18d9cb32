// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute.longvalue;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11LongAttribute;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11KeyType;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;

public class Pkcs11KeyTypeAttribute extends Pkcs11LongAttribute {
  public Pkcs11KeyTypeAttribute(IPkcs11AttributeType type) {
    super(type);
  }

  /**
   * The key type constant, as the session's module knows them; null for an unknown type.
   */
  public IPkcs11KeyType getEnumValue(Pkcs11Session session) {
    return session.getSlot().getModule().getAttributeFactory().getKeyType(getLongValue());
  }
}
