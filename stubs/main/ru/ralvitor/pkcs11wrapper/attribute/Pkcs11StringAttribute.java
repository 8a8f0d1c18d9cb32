// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute;

import java.nio.charset.StandardCharsets;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;

/**
 * A UTF-8 text attribute.
 */
public class Pkcs11StringAttribute extends Pkcs11Attribute {
  public Pkcs11StringAttribute(IPkcs11AttributeType type) {
    super(type, byte[].class, null);
  }

  public boolean isEmpty() {
    return !isPresent() || ((byte[]) getPresentValue()).length == 0;
  }

  public String getStringValue() {
    return new String((byte[]) getPresentValue(), StandardCharsets.UTF_8);
  }
}
