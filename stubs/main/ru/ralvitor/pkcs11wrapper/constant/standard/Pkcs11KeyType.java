// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant.standard;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11KeyType;

public enum Pkcs11KeyType implements IPkcs11KeyType {
  CKK_RSA(0x0L),
  CKK_EC(0x3L),
  CKK_GOSTR3410(0x30L);

  private final long value;

  Pkcs11KeyType(long value) {
    this.value = value;
  }

  @Override
  public long getAsLong() {
    return value;
  }

  /** The constant with this value, or null. */
  public static Pkcs11KeyType fromLong(long value) {
    for (Pkcs11KeyType v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
