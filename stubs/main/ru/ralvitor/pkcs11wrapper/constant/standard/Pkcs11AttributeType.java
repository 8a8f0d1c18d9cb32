// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant.standard;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;

public enum Pkcs11AttributeType implements IPkcs11AttributeType {
  CKA_CLASS(0x0L),
  CKA_TOKEN(0x1L),
  CKA_PRIVATE(0x2L),
  CKA_LABEL(0x3L),
  CKA_VALUE(0x11L),
  CKA_CERTIFICATE_TYPE(0x80L),
  CKA_KEY_TYPE(0x100L),
  CKA_SUBJECT(0x101L),
  CKA_ID(0x102L),
  CKA_SENSITIVE(0x103L),
  CKA_SIGN(0x108L),
  CKA_MODULUS(0x120L),
  CKA_MODULUS_BITS(0x121L),
  CKA_PUBLIC_EXPONENT(0x122L),
  CKA_EC_PARAMS(0x180L),
  CKA_EC_POINT(0x181L),
  CKA_GOSTR3411_PARAMS(0x251L),
  CKA_HW_FEATURE_TYPE(0x300L);

  private final long value;

  Pkcs11AttributeType(long value) {
    this.value = value;
  }

  @Override
  public long getAsLong() {
    return value;
  }
}
