// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.constant;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11AttributeType;

/**
 * Vendor-defined values (CK*_VENDOR_DEFINED = 0x80000000 plus an offset).
 */
public enum RtPkcs11AttributeType implements IPkcs11AttributeType {
  CKA_VENDOR_CURRENT_TOKEN_INTERFACE(0x80000000L | 0x3001L),
  CKA_VENDOR_SUPPORTED_TOKEN_INTERFACE(0x80000000L | 0x3002L),
  CKA_VENDOR_MODEL_NAME(0x80000000L | 0x3003L);

  private final long value;

  RtPkcs11AttributeType(long value) {
    this.value = value;
  }

  @Override
  public long getAsLong() {
    return value;
  }
}
