// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant.standard;

public enum Pkcs11UserType {
  CKU_SO(0L),
  CKU_USER(1L);

  private final long value;

  Pkcs11UserType(long value) {
    this.value = value;
  }

  public long getAsLong() {
    return value;
  }
}
