// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.jna;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.util.Arrays;

import ru.ralvitor.pkcs11jna.CK_ATTRIBUTE;
import ru.ralvitor.pkcs11jna.CK_SLOT_INFO;
import ru.ralvitor.pkcs11jna.CK_TOKEN_INFO;
import ru.ralvitor.pkcs11jna.CK_TOKEN_INFO_EXTENDED;
import ru.ralvitor.pkcs11jna.RtPkcs11;
import ru.ralvitor.pkcs11wrapper.constant.IPkcs11ReturnValue;
import ru.ralvitor.pkcs11wrapper.constant.internal.Pkcs11InternalConstants;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception;
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.IRtPkcs11LowLevelApi;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype.CkTokenInfoExtended;

/**
 * Hands each call to the native PKCS#11 library bound through JNA.
 */
public class RtPkcs11JnaLowLevelApi implements IRtPkcs11LowLevelApi {
  private final RtPkcs11 pkcs11;
  private final RtPkcs11JnaLowLevelFactory factory;

  public RtPkcs11JnaLowLevelApi(RtPkcs11 pkcs11, RtPkcs11JnaLowLevelFactory factory) {
    this.pkcs11 = pkcs11;
    this.factory = factory;
  }

  @Override
  public void C_Initialize(Pkcs11InitializeArgs args) {
    check(pkcs11.C_Initialize(factory.makeInitializeArgs(args)), "C_Initialize");
  }

  @Override
  public void C_Finalize() {
    check(pkcs11.C_Finalize(null), "C_Finalize");
  }

  @Override
  public long[] C_GetSlotList(boolean tokenPresent) {
    byte present = tokenPresent ? Pkcs11InternalConstants.CK_TRUE : Pkcs11InternalConstants.CK_FALSE;
    NativeLongByReference count = new NativeLongByReference();
    NativeLong[] slots;
    IPkcs11ReturnValue rv;
    // The slot count may grow between the two calls; then the list is asked for again.
    do {
      check(pkcs11.C_GetSlotList(present, null, count), "C_GetSlotList");
      slots = nativeLongs(count.getValue().intValue());
      if (slots.length == 0) {
        return new long[0];
      }
      rv = returnValue(pkcs11.C_GetSlotList(present, slots, count));
    } while (rv == Pkcs11ReturnValue.CKR_BUFFER_TOO_SMALL);
    Pkcs11Exception.throwIfNotOk(rv, "C_GetSlotList");
    return unsigned(slots, count.getValue().intValue());
  }

  @Override
  public Pkcs11SlotInfo C_GetSlotInfo(long slotId) {
    CK_SLOT_INFO info = new CK_SLOT_INFO();
    check(pkcs11.C_GetSlotInfo(new NativeLong(slotId), info), "C_GetSlotInfo");
    return factory.makeSlotInfo(info);
  }

  @Override
  public Pkcs11TokenInfo C_GetTokenInfo(long slotId) {
    CK_TOKEN_INFO info = new CK_TOKEN_INFO();
    check(pkcs11.C_GetTokenInfo(new NativeLong(slotId), info), "C_GetTokenInfo");
    return factory.makeTokenInfo(info);
  }

  @Override
  public long C_OpenSession(long slotId, long flags) {
    NativeLongByReference session = new NativeLongByReference();
    check(pkcs11.C_OpenSession(new NativeLong(slotId), new NativeLong(flags), null, null, session),
        "C_OpenSession");
    return RtPkcs11JnaLowLevelFactory.toUnsigned(session.getValue());
  }

  @Override
  public void C_CloseSession(long session) {
    check(pkcs11.C_CloseSession(new NativeLong(session)), "C_CloseSession");
  }

  @Override
  public void C_Login(long session, long userType, byte[] pin) {
    check(pkcs11.C_Login(new NativeLong(session), new NativeLong(userType), pin,
        new NativeLong(pin.length)), "C_Login");
  }

  @Override
  public void C_Logout(long session) {
    check(pkcs11.C_Logout(new NativeLong(session)), "C_Logout");
  }

  @Override
  public void C_SetPIN(long session, byte[] oldPin, byte[] newPin) {
    check(pkcs11.C_SetPIN(new NativeLong(session), oldPin, new NativeLong(oldPin.length), newPin,
        new NativeLong(newPin.length)), "C_SetPIN");
  }

  @Override
  public void C_FindObjectsInit(long session, CkAttribute[] template) {
    check(pkcs11.C_FindObjectsInit(new NativeLong(session), factory.makeAttributes(template),
        new NativeLong(template.length)), "C_FindObjectsInit");
  }

  @Override
  public long[] C_FindObjects(long session, int maxObjectCount) {
    NativeLong[] objects = nativeLongs(maxObjectCount);
    NativeLongByReference count = new NativeLongByReference();
    check(pkcs11.C_FindObjects(new NativeLong(session), objects, new NativeLong(maxObjectCount),
        count), "C_FindObjects");
    return unsigned(objects, count.getValue().intValue());
  }

  @Override
  public void C_FindObjectsFinal(long session) {
    check(pkcs11.C_FindObjectsFinal(new NativeLong(session)), "C_FindObjectsFinal");
  }

  @Override
  public void C_GetAttributeValue(long session, long object, CkAttribute[] template) {
    if (template.length == 0) {
      return;
    }
    // The first call tells the value lengths, the second fills buffers of those lengths.
    CK_ATTRIBUTE[] attributes = factory.makeAttributes(typesOf(template));
    checkAttributes(pkcs11.C_GetAttributeValue(new NativeLong(session), new NativeLong(object),
        attributes, new NativeLong(attributes.length)));
    for (CK_ATTRIBUTE attribute : attributes) {
      long length = RtPkcs11JnaLowLevelFactory.toUnsigned(attribute.ulValueLen);
      if (!attribute.isValueUnavailable() && length > 0) {
        attribute.pValue = new Memory(length);
      }
    }
    checkAttributes(pkcs11.C_GetAttributeValue(new NativeLong(session), new NativeLong(object),
        attributes, new NativeLong(attributes.length)));
    for (int i = 0; i < template.length; i++) {
      template[i].setValue(factory.readValue(attributes[i], template[i].getValueClass()));
    }
  }

  @Override
  public void C_SignInit(long session, Pkcs11Mechanism mechanism, long key) {
    check(pkcs11.C_SignInit(new NativeLong(session), factory.makeMechanism(mechanism),
        new NativeLong(key)), "C_SignInit");
  }

  @Override
  public byte[] C_Sign(long session, byte[] data) {
    NativeLongByReference length = new NativeLongByReference();
    // A call without buffer only tells the signature length and keeps the operation going.
    check(pkcs11.C_Sign(new NativeLong(session), data, new NativeLong(data.length), null, length),
        "C_Sign");
    byte[] signature = new byte[length.getValue().intValue()];
    check(pkcs11.C_Sign(new NativeLong(session), data, new NativeLong(data.length), signature,
        length), "C_Sign");
    return Arrays.copyOf(signature, length.getValue().intValue());
  }

  @Override
  public CkTokenInfoExtended C_EX_GetTokenInfoExtended(long slotId) {
    CK_TOKEN_INFO_EXTENDED info = new CK_TOKEN_INFO_EXTENDED();
    check(pkcs11.C_EX_GetTokenInfoExtended(new NativeLong(slotId), info),
        "C_EX_GetTokenInfoExtended");
    return factory.makeTokenInfoExtended(info);
  }

  @Override
  public void C_EX_SetTokenName(long session, byte[] label) {
    check(pkcs11.C_EX_SetTokenName(new NativeLong(session), label, new NativeLong(label.length)),
        "C_EX_SetTokenName");
  }

  @Override
  public void C_EX_UnblockUserPIN(long session) {
    check(pkcs11.C_EX_UnblockUserPIN(new NativeLong(session)), "C_EX_UnblockUserPIN");
  }

  private static IPkcs11ReturnValue returnValue(NativeLong rv) {
    return IPkcs11ReturnValue.getInstance(RtPkcs11JnaLowLevelFactory.toUnsigned(rv));
  }

  private static void check(NativeLong rv, String function) {
    Pkcs11Exception.throwIfNotOk(returnValue(rv), function);
  }

  /**
   * An attribute the object lacks or keeps secret is no error: its value stays unavailable.
   */
  private static void checkAttributes(NativeLong rv) {
    IPkcs11ReturnValue value = returnValue(rv);
    if (value != Pkcs11ReturnValue.CKR_ATTRIBUTE_TYPE_INVALID
        && value != Pkcs11ReturnValue.CKR_ATTRIBUTE_SENSITIVE) {
      Pkcs11Exception.throwIfNotOk(value, "C_GetAttributeValue");
    }
  }

  private static CkAttribute[] typesOf(CkAttribute[] template) {
    CkAttribute[] types = new CkAttribute[template.length];
    for (int i = 0; i < template.length; i++) {
      types[i] = new CkAttribute(template[i].getType(), template[i].getValueClass(), null);
    }
    return types;
  }

  private static NativeLong[] nativeLongs(int count) {
    NativeLong[] values = new NativeLong[count];
    Arrays.fill(values, new NativeLong(0));
    return values;
  }

  private static long[] unsigned(NativeLong[] values, int count) {
    long[] result = new long[count];
    for (int i = 0; i < count; i++) {
      result[i] = RtPkcs11JnaLowLevelFactory.toUnsigned(values[i]);
    }
    return result;
  }
}
