// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.main;

import ru.ralvitor.pkcs11wrapper.main.IPkcs11HighLevelFactory;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

/**
 * Gives tokens and sessions with the vendor extensions. The module's low-level API must then
 * implement IRtPkcs11LowLevelApi.
 */
public class RtPkcs11HighLevelFactory implements IPkcs11HighLevelFactory {
  @Override
  public Pkcs11Token makeToken(Pkcs11Slot slot) {
    return new RtPkcs11Token(slot);
  }

  @Override
  public Pkcs11Session makeSession(Pkcs11Token token, long sessionHandle) {
    return new RtPkcs11Session(token, sessionHandle);
  }
}
