// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.attribute.longvalue;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11LongAttribute;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11HardwareFeatureType;

public class Pkcs11HardwareFeatureTypeAttribute extends Pkcs11LongAttribute {
  public Pkcs11HardwareFeatureTypeAttribute(IPkcs11AttributeType type,
                                            IPkcs11HardwareFeatureType featureType) {
    super(type, featureType.getAsLong());
  }
}
