// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.object.certificate;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11ByteArrayAttribute;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11Object;

public class Pkcs11X509PublicKeyCertificateObject extends Pkcs11Object {
  public Pkcs11X509PublicKeyCertificateObject(long handle) {
    super(handle);
  }

  public Pkcs11ByteArrayAttribute getIdAttributeValue(Pkcs11Session session) {
    return getByteArrayAttributeValue(session, Pkcs11AttributeType.CKA_ID);
  }

  /**
   * The DER encoding of the certificate.
   */
  public Pkcs11ByteArrayAttribute getValueAttributeValue(Pkcs11Session session) {
    return getByteArrayAttributeValue(session, Pkcs11AttributeType.CKA_VALUE);
  }
}
