// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;

/**
 * A CK_ULONG attribute.
 */
public class Pkcs11LongAttribute extends Pkcs11Attribute {
  public Pkcs11LongAttribute(IPkcs11AttributeType type) {
    super(type, Long.class, null);
  }

  public Pkcs11LongAttribute(IPkcs11AttributeType type, long value) {
    super(type, Long.class, value);
  }

  public long getLongValue() {
    return (Long) getPresentValue();
  }
}
