// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.constant;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue;

public interface IPkcs11ReturnValue {
  long getAsLong();

  /**
   * A known code gives its Pkcs11ReturnValue constant (so it can be compared with ==), any other
   * code an Unknown value holding it.
   */
  static IPkcs11ReturnValue getInstance(long code) {
    IPkcs11ReturnValue known = Pkcs11ReturnValue.fromLong(code);
    return known != null ? known : new Unknown(code);
  }

  final class Unknown implements IPkcs11ReturnValue {
    private final long code;

    Unknown(long code) {
      this.code = code;
    }

    @Override
    public long getAsLong() {
      return code;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Unknown && ((Unknown) o).code == code;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(code);
    }

    @Override
    public String toString() {
      return "CKR_0x" + Long.toHexString(code);
    }
  }
}
