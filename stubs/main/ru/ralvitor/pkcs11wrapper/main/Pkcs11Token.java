// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.lowlevel.IPkcs11LowLevelApi;

/**
 * The token in a slot. Tokens of equal slots are equal, so they work as map keys.
 */
public class Pkcs11Token {
  private static final long CKF_RW_SESSION = 0x2L;
  private static final long CKF_SERIAL_SESSION = 0x4L;

  private final Pkcs11Slot slot;

  public Pkcs11Token(Pkcs11Slot slot) {
    this.slot = slot;
  }

  public Pkcs11Slot getSlot() {
    return slot;
  }

  public Pkcs11TokenInfo getTokenInfo() {
    return getLowLevelApi().C_GetTokenInfo(slot.getId());
  }

  public Pkcs11Session openSession(boolean readWrite) {
    long handle = getLowLevelApi().C_OpenSession(slot.getId(),
        CKF_SERIAL_SESSION | (readWrite ? CKF_RW_SESSION : 0));
    return slot.getModule().getHighLevelFactory().makeSession(this, handle);
  }

  protected IPkcs11LowLevelApi getLowLevelApi() {
    return slot.getModule().getApi().getLowLevelApi();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Pkcs11Token && ((Pkcs11Token) o).slot.equals(slot);
  }

  @Override
  public int hashCode() {
    return slot.hashCode();
  }

  @Override
  public String toString() {
    return "Pkcs11Token(" + slot.getId() + ")";
  }
}
