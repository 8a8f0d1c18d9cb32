// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

/**
 * CK_TOKEN_INFO; the text fields are blank-padded, not NUL-terminated.
 */
@Structure.FieldOrder({"label", "manufacturerID", "model", "serialNumber", "flags", "ulMaxSessionCount", "ulSessionCount", "ulMaxRwSessionCount", "ulRwSessionCount", "ulMaxPinLen", "ulMinPinLen", "ulTotalPublicMemory", "ulFreePublicMemory", "ulTotalPrivateMemory", "ulFreePrivateMemory", "hardwareVersion", "firmwareVersion", "utcTime"})
public class CK_TOKEN_INFO extends Structure {
  public byte[] label = new byte[32];
  public byte[] manufacturerID = new byte[32];
  public byte[] model = new byte[16];
  public byte[] serialNumber = new byte[16];
  public NativeLong flags;
  public NativeLong ulMaxSessionCount;
  public NativeLong ulSessionCount;
  public NativeLong ulMaxRwSessionCount;
  public NativeLong ulRwSessionCount;
  public NativeLong ulMaxPinLen;
  public NativeLong ulMinPinLen;
  public NativeLong ulTotalPublicMemory;
  public NativeLong ulFreePublicMemory;
  public NativeLong ulTotalPrivateMemory;
  public NativeLong ulFreePrivateMemory;
  public CK_VERSION hardwareVersion = new CK_VERSION();
  public CK_VERSION firmwareVersion = new CK_VERSION();
  public byte[] utcTime = new byte[16];
}
