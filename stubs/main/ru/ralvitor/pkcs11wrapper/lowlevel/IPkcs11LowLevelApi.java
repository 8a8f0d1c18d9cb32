// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.lowlevel;

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism;

/**
 * The standard PKCS#11 functions the wrapper uses, one method per C function. A return value
 * other than CKR_OK is thrown as an unchecked Pkcs11Exception.
 */
public interface IPkcs11LowLevelApi {
  void C_Initialize(Pkcs11InitializeArgs args);

  void C_Finalize();

  long[] C_GetSlotList(boolean tokenPresent);

  Pkcs11SlotInfo C_GetSlotInfo(long slotId);

  Pkcs11TokenInfo C_GetTokenInfo(long slotId);

  long C_OpenSession(long slotId, long flags);

  void C_CloseSession(long session);

  void C_Login(long session, long userType, byte[] pin);

  void C_Logout(long session);

  void C_SetPIN(long session, byte[] oldPin, byte[] newPin);

  void C_FindObjectsInit(long session, CkAttribute[] template);

  long[] C_FindObjects(long session, int maxObjectCount);

  void C_FindObjectsFinal(long session);

  /**
   * Fills the value of each attribute; an attribute the object lacks or keeps secret gets null.
   */
  void C_GetAttributeValue(long session, long object, CkAttribute[] template);

  void C_SignInit(long session, Pkcs11Mechanism mechanism, long key);

  byte[] C_Sign(long session, byte[] data);
}
