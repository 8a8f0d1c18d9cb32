// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.object;

import java.util.ArrayList;
import java.util.List;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11KeyType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ObjectClass;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.object.certificate.Pkcs11X509PublicKeyCertificateObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11EcPublicKeyObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11GostPublicKeyObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11PrivateKeyObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11PublicKeyObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11RsaPublicKeyObject;

/**
 * Ties object classes to the attributes that tell them apart (CKA_CLASS, CKA_CERTIFICATE_TYPE,
 * CKA_KEY_TYPE): the template to find the objects of a class, and the class of a found object.
 */
public class Pkcs11ObjectFactory {
  private static final long CKC_X_509 = 0x0L;

  /**
   * The attributes all objects of the class have.
   */
  public CkAttribute[] getTemplate(Class<? extends Pkcs11Object> objectClass) {
    List<CkAttribute> template = new ArrayList<>();
    if (objectClass == Pkcs11X509PublicKeyCertificateObject.class) {
      template.add(longAttribute(Pkcs11AttributeType.CKA_CLASS, Pkcs11ObjectClass.CKO_CERTIFICATE.getAsLong()));
      template.add(longAttribute(Pkcs11AttributeType.CKA_CERTIFICATE_TYPE, CKC_X_509));
    } else if (objectClass == Pkcs11PrivateKeyObject.class) {
      template.add(longAttribute(Pkcs11AttributeType.CKA_CLASS, Pkcs11ObjectClass.CKO_PRIVATE_KEY.getAsLong()));
    } else if (Pkcs11PublicKeyObject.class.isAssignableFrom(objectClass)) {
      template.add(longAttribute(Pkcs11AttributeType.CKA_CLASS, Pkcs11ObjectClass.CKO_PUBLIC_KEY.getAsLong()));
      Pkcs11KeyType keyType = objectClass == Pkcs11RsaPublicKeyObject.class ? Pkcs11KeyType.CKK_RSA
          : objectClass == Pkcs11EcPublicKeyObject.class ? Pkcs11KeyType.CKK_EC
          : objectClass == Pkcs11GostPublicKeyObject.class ? Pkcs11KeyType.CKK_GOSTR3410 : null;
      if (keyType != null) {
        template.add(longAttribute(Pkcs11AttributeType.CKA_KEY_TYPE, keyType.getAsLong()));
      }
    } else if (objectClass != Pkcs11Object.class) {
      throw new IllegalArgumentException("No template for " + objectClass);
    }
    return template.toArray(new CkAttribute[0]);
  }

  /**
   * The object of the handle, of the class its attributes tell.
   */
  public Pkcs11Object makeObject(Pkcs11Session session, long handle) {
    CkAttribute objectClass = new CkAttribute(Pkcs11AttributeType.CKA_CLASS.getAsLong(), Long.class, null);
    CkAttribute certificateType = new CkAttribute(Pkcs11AttributeType.CKA_CERTIFICATE_TYPE.getAsLong(), Long.class, null);
    CkAttribute keyType = new CkAttribute(Pkcs11AttributeType.CKA_KEY_TYPE.getAsLong(), Long.class, null);
    session.getLowLevelApi().C_GetAttributeValue(session.getHandle(), handle,
        new CkAttribute[]{objectClass, certificateType, keyType});
    if (is(objectClass, Pkcs11ObjectClass.CKO_CERTIFICATE.getAsLong()) && is(certificateType, CKC_X_509)) {
      return new Pkcs11X509PublicKeyCertificateObject(handle);
    } else if (is(objectClass, Pkcs11ObjectClass.CKO_PRIVATE_KEY.getAsLong())) {
      return new Pkcs11PrivateKeyObject(handle);
    } else if (is(objectClass, Pkcs11ObjectClass.CKO_PUBLIC_KEY.getAsLong())) {
      if (is(keyType, Pkcs11KeyType.CKK_RSA.getAsLong())) {
        return new Pkcs11RsaPublicKeyObject(handle);
      } else if (is(keyType, Pkcs11KeyType.CKK_EC.getAsLong())) {
        return new Pkcs11EcPublicKeyObject(handle);
      } else if (is(keyType, Pkcs11KeyType.CKK_GOSTR3410.getAsLong())) {
        return new Pkcs11GostPublicKeyObject(handle);
      }
      return new Pkcs11PublicKeyObject(handle);
    }
    return new Pkcs11Object(handle);
  }

  private static CkAttribute longAttribute(Pkcs11AttributeType type, long value) {
    return new CkAttribute(type.getAsLong(), Long.class, value);
  }

  private static boolean is(CkAttribute attribute, long value) {
    return attribute.getValue() != null && (Long) attribute.getValue() == value;
  }
}
