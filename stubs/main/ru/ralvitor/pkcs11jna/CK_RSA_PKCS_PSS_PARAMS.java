// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

/**
 * CK_RSA_PKCS_PSS_PARAMS.
 */
@Structure.FieldOrder({"hashAlg", "mgf", "sLen"})
public class CK_RSA_PKCS_PSS_PARAMS extends Structure {
  public NativeLong hashAlg;
  public NativeLong mgf;
  public NativeLong sLen;
}
