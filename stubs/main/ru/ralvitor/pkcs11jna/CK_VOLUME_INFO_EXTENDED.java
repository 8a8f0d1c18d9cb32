// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

/**
 * Volume information of C_EX_GetVolumesInfo (the fields its callers read).
 */
@Structure.FieldOrder({"idVolume", "accessMode", "volumeOwner"})
public class CK_VOLUME_INFO_EXTENDED extends Structure {
  public NativeLong idVolume;
  public NativeLong accessMode;
  public NativeLong volumeOwner;
}
