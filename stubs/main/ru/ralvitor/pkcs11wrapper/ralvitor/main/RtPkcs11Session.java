// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.main;

import java.nio.charset.StandardCharsets;

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.IRtPkcs11LowLevelApi;

public class RtPkcs11Session extends Pkcs11Session {
  public RtPkcs11Session(Pkcs11Token token, long handle) {
    super(token, handle);
  }

  /**
   * Sets the token label (needs a login).
   */
  public void setTokenName(String label) {
    getRtLowLevelApi().C_EX_SetTokenName(getHandle(), label.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Resets the user PIN retry counter (needs the SO logged in).
   */
  public void unblockUserPIN() {
    getRtLowLevelApi().C_EX_UnblockUserPIN(getHandle());
  }

  private IRtPkcs11LowLevelApi getRtLowLevelApi() {
    return (IRtPkcs11LowLevelApi) getLowLevelApi();
  }
}
