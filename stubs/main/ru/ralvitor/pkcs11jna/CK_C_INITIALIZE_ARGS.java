// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * CK_C_INITIALIZE_ARGS; without mutex callbacks only the flags matter.
 */
@Structure.FieldOrder({"CreateMutex", "DestroyMutex", "LockMutex", "UnlockMutex", "flags", "pReserved"})
public class CK_C_INITIALIZE_ARGS extends Structure {
  public Pointer CreateMutex;
  public Pointer DestroyMutex;
  public Pointer LockMutex;
  public Pointer UnlockMutex;
  public NativeLong flags;
  public Pointer pReserved;
}
