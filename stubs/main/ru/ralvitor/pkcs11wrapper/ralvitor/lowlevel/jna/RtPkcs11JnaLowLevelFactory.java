// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.jna;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;

import java.nio.charset.StandardCharsets;

import ru.ralvitor.pkcs11jna.CK_ATTRIBUTE;
import ru.ralvitor.pkcs11jna.CK_C_INITIALIZE_ARGS;
import ru.ralvitor.pkcs11jna.CK_MECHANISM;
import ru.ralvitor.pkcs11jna.CK_RSA_PKCS_PSS_PARAMS;
import ru.ralvitor.pkcs11jna.CK_SLOT_INFO;
import ru.ralvitor.pkcs11jna.CK_TOKEN_INFO;
import ru.ralvitor.pkcs11jna.CK_TOKEN_INFO_EXTENDED;
import ru.ralvitor.pkcs11jna.CK_VERSION;
import ru.ralvitor.pkcs11wrapper.constant.internal.Pkcs11InternalConstants;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11Version;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism;
import ru.ralvitor.pkcs11wrapper.mechanism.parameter.CkRsaPkcsPssParams;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype.CkTokenInfoExtended;

/**
 * Converts between the JNA structures and the wrapper's data types.
 */
public class RtPkcs11JnaLowLevelFactory {
  private static final long CKF_OS_LOCKING_OK = 0x2L;

  /**
   * CK_ULONG read as unsigned also where NativeLong is 32-bit.
   */
  public static long toUnsigned(NativeLong value) {
    return Native.LONG_SIZE == 4 ? value.longValue() & 0xFFFFFFFFL : value.longValue();
  }

  public CK_C_INITIALIZE_ARGS makeInitializeArgs(Pkcs11InitializeArgs args) {
    CK_C_INITIALIZE_ARGS ckArgs = new CK_C_INITIALIZE_ARGS();
    ckArgs.flags = new NativeLong(args.isOsLockingOk() ? CKF_OS_LOCKING_OK : 0);
    return ckArgs;
  }

  public Pkcs11SlotInfo makeSlotInfo(CK_SLOT_INFO info) {
    return new Pkcs11SlotInfo(text(info.slotDescription), toUnsigned(info.flags));
  }

  public Pkcs11TokenInfo makeTokenInfo(CK_TOKEN_INFO info) {
    return new Pkcs11TokenInfo(text(info.label), text(info.model), text(info.serialNumber),
        toUnsigned(info.flags), toUnsigned(info.ulFreePublicMemory), version(info.hardwareVersion),
        version(info.firmwareVersion));
  }

  public CkTokenInfoExtended makeTokenInfoExtended(CK_TOKEN_INFO_EXTENDED info) {
    return new CkTokenInfoExtended(toUnsigned(info.ulTokenType), toUnsigned(info.flags),
        toUnsigned(info.ulAdminRetryCountLeft), toUnsigned(info.ulUserRetryCountLeft),
        toUnsigned(info.ulBatteryVoltage), toUnsigned(info.ulBodyColor));
  }

  /**
   * The mechanism with its parameter structure written to native memory.
   */
  public CK_MECHANISM makeMechanism(Pkcs11Mechanism mechanism) {
    CK_MECHANISM ckMechanism = new CK_MECHANISM();
    ckMechanism.mechanism = new NativeLong(mechanism.getType().getAsLong());
    ckMechanism.ulParameterLen = new NativeLong(0);
    // Only RSA-PSS parameters are converted in this stub. Any other non-null parameter throws
    // IllegalArgumentException instead of being written to native memory.
    if (mechanism.getParameter() instanceof CkRsaPkcsPssParams) {
      CkRsaPkcsPssParams params = (CkRsaPkcsPssParams) mechanism.getParameter();
      CK_RSA_PKCS_PSS_PARAMS ckParams = new CK_RSA_PKCS_PSS_PARAMS();
      ckParams.hashAlg = new NativeLong(params.getHashAlg());
      ckParams.mgf = new NativeLong(params.getMgf());
      ckParams.sLen = new NativeLong(params.getSLen());
      ckParams.write();
      ckMechanism.pParameter = ckParams.getPointer();
      ckMechanism.ulParameterLen = new NativeLong(ckParams.size());
    } else if (mechanism.getParameter() != null) {
      throw new IllegalArgumentException("Unsupported parameter " + mechanism.getParameter());
    }
    return ckMechanism;
  }

  /**
   * A CK_ATTRIBUTE array of the template, with the values set in it written to native memory;
   * null for an empty template.
   */
  public CK_ATTRIBUTE[] makeAttributes(CkAttribute[] template) {
    if (template.length == 0) {
      return null;
    }
    CK_ATTRIBUTE[] attributes = (CK_ATTRIBUTE[]) new CK_ATTRIBUTE().toArray(template.length);
    for (int i = 0; i < template.length; i++) {
      attributes[i].type = new NativeLong(template[i].getType());
      attributes[i].ulValueLen = new NativeLong(0);
      Object value = template[i].getValue();
      if (value instanceof Long) {
        Memory memory = new Memory(NativeLong.SIZE);
        memory.setNativeLong(0, new NativeLong((Long) value));
        setValue(attributes[i], memory);
      } else if (value instanceof Boolean) {
        Memory memory = new Memory(1);
        memory.setByte(0, (Boolean) value ? Pkcs11InternalConstants.CK_TRUE
            : Pkcs11InternalConstants.CK_FALSE);
        setValue(attributes[i], memory);
      } else if (value instanceof byte[] && ((byte[]) value).length > 0) {
        Memory memory = new Memory(((byte[]) value).length);
        memory.write(0, (byte[]) value, 0, ((byte[]) value).length);
        setValue(attributes[i], memory);
      }
    }
    return attributes;
  }

  /**
   * The value the library wrote into the attribute, as an object of the class asked for.
   */
  public Object readValue(CK_ATTRIBUTE attribute, Class<?> valueClass) {
    if (attribute.isValueUnavailable()) {
      return null;
    }
    int length = (int) toUnsigned(attribute.ulValueLen);
    if (valueClass == Long.class) {
      return length == NativeLong.SIZE ? toUnsigned(attribute.pValue.getNativeLong(0)) : null;
    } else if (valueClass == Boolean.class) {
      return length == 1 ? attribute.pValue.getByte(0) != Pkcs11InternalConstants.CK_FALSE : null;
    }
    return length == 0 ? new byte[0] : attribute.pValue.getByteArray(0, length);
  }

  private static void setValue(CK_ATTRIBUTE attribute, Memory memory) {
    attribute.pValue = memory;
    attribute.ulValueLen = new NativeLong(memory.size());
  }

  private static String text(byte[] paddedText) {
    // PKCS#11 pads the slot and token text fields with blanks to a fixed length. This stub decodes
    // the whole array, so the trailing spaces stay in the returned strings.
    return new String(paddedText, StandardCharsets.UTF_8);
  }

  private static Pkcs11Version version(CK_VERSION version) {
    return new Pkcs11Version(version.major, version.minor);
  }
}
