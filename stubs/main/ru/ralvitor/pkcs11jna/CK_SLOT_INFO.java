// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

/**
 * CK_SLOT_INFO; the text fields are blank-padded, not NUL-terminated.
 */
@Structure.FieldOrder({"slotDescription", "manufacturerID", "flags", "hardwareVersion", "firmwareVersion"})
public class CK_SLOT_INFO extends Structure {
  public byte[] slotDescription = new byte[64];
  public byte[] manufacturerID = new byte[32];
  public NativeLong flags;
  public CK_VERSION hardwareVersion = new CK_VERSION();
  public CK_VERSION firmwareVersion = new CK_VERSION();
}
