// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import ru.ralvitor.pkcs11wrapper.constant.IPkcs11ReturnValue;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue;

/**
 * A PKCS#11 call that returned something other than CKR_OK. Unchecked.
 */
public class Pkcs11Exception extends RuntimeException {
  private final IPkcs11ReturnValue code;

  public Pkcs11Exception(IPkcs11ReturnValue code) {
    this(code, null);
  }

  public Pkcs11Exception(IPkcs11ReturnValue code, String message) {
    super(message == null ? String.valueOf(code) : message + ": " + code);
    this.code = code;
  }

  public IPkcs11ReturnValue getCode() {
    return code;
  }

  public static void throwIfNotOk(IPkcs11ReturnValue returnValue, String message) {
    if (returnValue != Pkcs11ReturnValue.CKR_OK) {
      throw new Pkcs11Exception(returnValue, message);
    }
  }
}
