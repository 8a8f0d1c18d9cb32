// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.Structure;

/**
 * CK_VERSION.
 */
@Structure.FieldOrder({"major", "minor"})
public class CK_VERSION extends Structure {
  public byte major;
  public byte minor;
}
