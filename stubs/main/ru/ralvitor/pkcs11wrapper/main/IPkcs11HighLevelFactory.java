// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

/**
 * Makes the token and session objects of a module, so a vendor module can give its own kinds.
 */
public interface IPkcs11HighLevelFactory {
  Pkcs11Token makeToken(Pkcs11Slot slot);

  Pkcs11Session makeSession(Pkcs11Token token, long sessionHandle);
}
