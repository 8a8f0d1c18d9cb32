// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.object.key;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11ByteArrayAttribute;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;

public class Pkcs11EcPublicKeyObject extends Pkcs11PublicKeyObject {
  public Pkcs11EcPublicKeyObject(long handle) {
    super(handle);
  }

  public Pkcs11ByteArrayAttribute getEcParamsAttributeValue(Pkcs11Session session) {
    return getByteArrayAttributeValue(session, Pkcs11AttributeType.CKA_EC_PARAMS);
  }

  public Pkcs11ByteArrayAttribute getEcPointAttributeValue(Pkcs11Session session) {
    return getByteArrayAttributeValue(session, Pkcs11AttributeType.CKA_EC_POINT);
  }
}
