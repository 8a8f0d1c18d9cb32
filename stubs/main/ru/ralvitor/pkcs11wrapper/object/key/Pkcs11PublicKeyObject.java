// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.object.key;

public class Pkcs11PublicKeyObject extends Pkcs11KeyObject {
  public Pkcs11PublicKeyObject(long handle) {
    super(handle);
  }
}
