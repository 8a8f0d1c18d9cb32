// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.constant;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11HardwareFeatureType;

/**
 * Vendor-defined values (CK*_VENDOR_DEFINED = 0x80000000 plus an offset).
 */
public enum RtPkcs11HardwareFeatureType implements IPkcs11HardwareFeatureType {
  CKH_VENDOR_TOKEN_INFO(0x80000000L | 0x2001L);

  private final long value;

  RtPkcs11HardwareFeatureType(long value) {
    this.value = value;
  }

  @Override
  public long getAsLong() {
    return value;
  }
}
