// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.attribute;

import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11AttributeFactory;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11KeyType;
import ru.ralvitor.pkcs11wrapper.ralvitor.constant.RtPkcs11KeyType;

public class RtPkcs11AttributeFactory extends Pkcs11AttributeFactory {
  @Override
  public IPkcs11KeyType getKeyType(long value) {
    IPkcs11KeyType standard = super.getKeyType(value);
    return standard != null ? standard : RtPkcs11KeyType.fromLong(value);
  }
}
