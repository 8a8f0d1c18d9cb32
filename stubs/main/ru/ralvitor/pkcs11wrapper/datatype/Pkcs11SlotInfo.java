// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.datatype;

/**
 * CK_SLOT_INFO. The description keeps the blank padding of the fixed-size PKCS#11 field.
 */
public class Pkcs11SlotInfo {
  private static final long CKF_TOKEN_PRESENT = 0x1L;

  private final String slotDescription;
  private final long flags;

  public Pkcs11SlotInfo(String slotDescription, long flags) {
    this.slotDescription = slotDescription;
    this.flags = flags;
  }

  public String getSlotDescription() {
    return slotDescription;
  }

  public long getFlags() {
    return flags;
  }

  public boolean isTokenPresent() {
    return (flags & CKF_TOKEN_PRESENT) != 0;
  }

  @Override
  public String toString() {
    return "Pkcs11SlotInfo(" + slotDescription.trim() + ", flags=0x" + Long.toHexString(flags) + ")";
  }
}
