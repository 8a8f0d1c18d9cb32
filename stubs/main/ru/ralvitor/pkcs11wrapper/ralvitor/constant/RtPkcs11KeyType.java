// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.constant;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11KeyType;

/**
 * Vendor-defined values (CK*_VENDOR_DEFINED = 0x80000000 plus an offset).
 */
public enum RtPkcs11KeyType implements IPkcs11KeyType {
  CKK_GOSTR3410_512(0x80000000L | 0x1001L);

  private final long value;

  RtPkcs11KeyType(long value) {
    this.value = value;
  }

  @Override
  public long getAsLong() {
    return value;
  }

  /** The constant with this value, or null. */
  public static RtPkcs11KeyType fromLong(long value) {
    for (RtPkcs11KeyType v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
