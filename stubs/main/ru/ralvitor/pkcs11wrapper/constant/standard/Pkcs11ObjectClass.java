// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant.standard;

public enum Pkcs11ObjectClass {
  CKO_CERTIFICATE(0x1L),
  CKO_PUBLIC_KEY(0x2L),
  CKO_PRIVATE_KEY(0x3L),
  CKO_HW_FEATURE(0x5L);

  private final long value;

  Pkcs11ObjectClass(long value) {
    this.value = value;
  }

  public long getAsLong() {
    return value;
  }
}
