// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;

public class Pkcs11ByteArrayAttribute extends Pkcs11Attribute {
  public Pkcs11ByteArrayAttribute(IPkcs11AttributeType type) {
    this(type, null);
  }

  public Pkcs11ByteArrayAttribute(IPkcs11AttributeType type, byte[] value) {
    super(type, byte[].class, value);
  }

  public byte[] getByteArrayValue() {
    return (byte[]) getPresentValue();
  }
}
