// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import ru.ralvitor.pkcs11wrapper.constant.internal.Pkcs11InternalConstants;

/**
 * CK_ATTRIBUTE; arrays of it are made with toArray so they lie in one block.
 */
@Structure.FieldOrder({"type", "pValue", "ulValueLen"})
public class CK_ATTRIBUTE extends Structure {
  public NativeLong type;
  public Pointer pValue;
  public NativeLong ulValueLen;

  /**
   * Whether the library reported the value unavailable (ulValueLen = CK_UNAVAILABLE_INFORMATION).
   */
  public boolean isValueUnavailable() {
    return NativeComparator.isRawUnsignedNativeLongEqualsLong(ulValueLen,
        Pkcs11InternalConstants.CK_UNAVAILABLE_INFORMATION);
  }
}
