// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.main;

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;
import ru.ralvitor.pkcs11wrapper.ralvitor.datatype.TokenInfoExtended;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.IRtPkcs11LowLevelApi;

public class RtPkcs11Token extends Pkcs11Token {
  public RtPkcs11Token(Pkcs11Slot slot) {
    super(slot);
  }

  public TokenInfoExtended getTokenInfoExtended() {
    return new TokenInfoExtended(
        ((IRtPkcs11LowLevelApi) getLowLevelApi()).C_EX_GetTokenInfoExtended(getSlot().getId()));
  }
}
