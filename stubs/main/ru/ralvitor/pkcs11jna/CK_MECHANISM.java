// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * CK_MECHANISM; pParameter points at the parameter structure, if any.
 */
@Structure.FieldOrder({"mechanism", "pParameter", "ulParameterLen"})
public class CK_MECHANISM extends Structure {
  public NativeLong mechanism;
  public Pointer pParameter;
  public NativeLong ulParameterLen;
}
