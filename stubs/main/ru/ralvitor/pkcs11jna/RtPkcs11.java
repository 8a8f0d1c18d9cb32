// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.Library;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.NativeLongByReference;

/**
 * The PKCS#11 library through JNA: the standard functions the wrapper calls and the vendor
 * extensions (C_EX_*). JNA binds a function at its first call, so a library lacking a vendor
 * function fails (UnsatisfiedLinkError) only when that function is called. CK_ULONG is NativeLong.
 */
public interface RtPkcs11 extends Library {
  NativeLong C_Initialize(CK_C_INITIALIZE_ARGS pInitArgs);

  NativeLong C_Finalize(Pointer pReserved);

  NativeLong C_GetSlotList(byte tokenPresent, NativeLong[] pSlotList, NativeLongByReference pulCount);

  NativeLong C_GetSlotInfo(NativeLong slotID, CK_SLOT_INFO pInfo);

  NativeLong C_GetTokenInfo(NativeLong slotID, CK_TOKEN_INFO pInfo);

  NativeLong C_OpenSession(NativeLong slotID, NativeLong flags, Pointer pApplication, Pointer notify,
                           NativeLongByReference phSession);

  NativeLong C_CloseSession(NativeLong hSession);

  NativeLong C_Login(NativeLong hSession, NativeLong userType, byte[] pPin, NativeLong ulPinLen);

  NativeLong C_Logout(NativeLong hSession);

  NativeLong C_SetPIN(NativeLong hSession, byte[] pOldPin, NativeLong ulOldLen, byte[] pNewPin,
                      NativeLong ulNewLen);

  NativeLong C_FindObjectsInit(NativeLong hSession, CK_ATTRIBUTE[] pTemplate, NativeLong ulCount);

  NativeLong C_FindObjects(NativeLong hSession, NativeLong[] phObject, NativeLong ulMaxObjectCount,
                           NativeLongByReference pulObjectCount);

  NativeLong C_FindObjectsFinal(NativeLong hSession);

  NativeLong C_GetAttributeValue(NativeLong hSession, NativeLong hObject, CK_ATTRIBUTE[] pTemplate,
                                 NativeLong ulCount);

  NativeLong C_SignInit(NativeLong hSession, CK_MECHANISM pMechanism, NativeLong hKey);

  NativeLong C_Sign(NativeLong hSession, byte[] pData, NativeLong ulDataLen, byte[] pSignature,
                    NativeLongByReference pulSignatureLen);

  NativeLong C_EX_GetTokenInfoExtended(NativeLong slotID, CK_TOKEN_INFO_EXTENDED pInfo);

  NativeLong C_EX_SetTokenName(NativeLong hSession, byte[] pLabel, NativeLong ulLabelSize);

  NativeLong C_EX_UnblockUserPIN(NativeLong hSession);

  /**
   * With pInfo null only the volume count is returned.
   */
  NativeLong C_EX_GetVolumesInfo(NativeLong slotID, CK_VOLUME_INFO_EXTENDED[] pInfo,
                                 NativeLongByReference pulInfoCount);

  NativeLong C_EX_ChangeVolumeAttributes(NativeLong slotID, NativeLong userType, byte[] pPin,
                                         NativeLong ulPinLen, NativeLong idVolume,
                                         NativeLong newAccessMode, byte bPermanent);
}
