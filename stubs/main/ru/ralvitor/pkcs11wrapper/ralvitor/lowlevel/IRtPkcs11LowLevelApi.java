// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel;

import ru.ralvitor.pkcs11wrapper.lowlevel.IPkcs11LowLevelApi;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype.CkTokenInfoExtended;

/**
 * The standard functions plus the vendor extensions the wrapper uses.
 */
public interface IRtPkcs11LowLevelApi extends IPkcs11LowLevelApi {
  CkTokenInfoExtended C_EX_GetTokenInfoExtended(long slotId);

  void C_EX_SetTokenName(long session, byte[] label);

  void C_EX_UnblockUserPIN(long session);
}
