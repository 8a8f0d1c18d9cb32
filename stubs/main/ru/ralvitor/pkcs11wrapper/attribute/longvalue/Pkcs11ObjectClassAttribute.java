// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute.longvalue;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11LongAttribute;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ObjectClass;

public class Pkcs11ObjectClassAttribute extends Pkcs11LongAttribute {
  public Pkcs11ObjectClassAttribute(IPkcs11AttributeType type, Pkcs11ObjectClass objectClass) {
    super(type, objectClass.getAsLong());
  }
}
