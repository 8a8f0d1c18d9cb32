// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.object;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11Attribute;
import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11ByteArrayAttribute;
import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11LongAttribute;
import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11StringAttribute;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;

/**
 * An object on a token; attribute values are read through the session passed.
 */
public class Pkcs11Object {
  private final long handle;

  public Pkcs11Object(long handle) {
    this.handle = handle;
  }

  public long getHandle() {
    return handle;
  }

  public Pkcs11LongAttribute getLongAttributeValue(Pkcs11Session session, IPkcs11AttributeType type) {
    return readAttribute(session, new Pkcs11LongAttribute(type));
  }

  public Pkcs11StringAttribute getStringAttributeValue(Pkcs11Session session,
                                                       IPkcs11AttributeType type) {
    return readAttribute(session, new Pkcs11StringAttribute(type));
  }

  public Pkcs11ByteArrayAttribute getByteArrayAttributeValue(Pkcs11Session session,
                                                             IPkcs11AttributeType type) {
    return readAttribute(session, new Pkcs11ByteArrayAttribute(type));
  }

  protected <A extends Pkcs11Attribute> A readAttribute(Pkcs11Session session, A attribute) {
    CkAttribute ckAttribute = attribute.toCkAttribute();
    session.getLowLevelApi().C_GetAttributeValue(session.getHandle(), handle,
        new CkAttribute[]{ckAttribute});
    attribute.readFrom(ckAttribute);
    return attribute;
  }
}
