// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.mechanism.parameter;

/**
 * CK_RSA_PKCS_PSS_PARAMS: hash mechanism (CKM_SHA*), mask generation function (CKG_MGF1_*) and
 * salt length in bytes.
 */
public class CkRsaPkcsPssParams implements IPkcs11MechanismParams {
  private final long hashAlg;
  private final long mgf;
  private final long sLen;

  public CkRsaPkcsPssParams(long hashAlg, long mgf, long sLen) {
    this.hashAlg = hashAlg;
    this.mgf = mgf;
    this.sLen = sLen;
  }

  public long getHashAlg() {
    return hashAlg;
  }

  public long getMgf() {
    return mgf;
  }

  public long getSLen() {
    return sLen;
  }
}
