// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant.standard;

public enum Pkcs11MechanismType {
  CKM_RSA_PKCS(0x1L),
  CKM_RSA_X_509(0x3L),
  CKM_RSA_PKCS_PSS(0xDL);

  private final long value;

  Pkcs11MechanismType(long value) {
    this.value = value;
  }

  public long getAsLong() {
    return value;
  }
}
