// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.object.key;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11ByteArrayAttribute;
import ru.ralvitor.pkcs11wrapper.attribute.longvalue.Pkcs11KeyTypeAttribute;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11Object;

public class Pkcs11KeyObject extends Pkcs11Object {
  public Pkcs11KeyObject(long handle) {
    super(handle);
  }

  public Pkcs11ByteArrayAttribute getIdAttributeValue(Pkcs11Session session) {
    return getByteArrayAttributeValue(session, Pkcs11AttributeType.CKA_ID);
  }

  public Pkcs11KeyTypeAttribute getKeyTypeAttributeValue(Pkcs11Session session) {
    return readAttribute(session, new Pkcs11KeyTypeAttribute(Pkcs11AttributeType.CKA_KEY_TYPE));
  }
}
