// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception;

/**
 * State of one in-memory token: its description, PINs with retry counters, login and objects.
 */
final class FakeToken {
  static final int MIN_PIN_LENGTH = 6;
  static final int MAX_PIN_LENGTH = 32;
  static final int LABEL_LENGTH = 32;

  /**
   * A PIN with its retry counter: a wrong PIN takes one try, the right one restores all, none left
   * locks it.
   */
  static final class Pin {
    private byte[] value;
    final int maxRetryCount;
    int retryCountLeft;

    Pin(String value, int maxRetryCount) {
      this.value = value.getBytes(StandardCharsets.UTF_8);
      this.maxRetryCount = maxRetryCount;
      this.retryCountLeft = maxRetryCount;
    }

    void verify(byte[] pin) {
      if (retryCountLeft == 0) {
        throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_PIN_LOCKED);
      }
      if (!Arrays.equals(value, pin)) {
        retryCountLeft--;
        throw new Pkcs11Exception(retryCountLeft == 0 ? Pkcs11ReturnValue.CKR_PIN_LOCKED
            : Pkcs11ReturnValue.CKR_PIN_INCORRECT);
      }
      retryCountLeft = maxRetryCount;
    }

    void change(byte[] newValue) {
      if (newValue.length < MIN_PIN_LENGTH || newValue.length > MAX_PIN_LENGTH) {
        throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_PIN_LEN_RANGE);
      }
      value = newValue.clone();
    }

    /**
     * Token info flags of this PIN: count low, final try, locked (shifted for the SO PIN).
     */
    long flags(int shift) {
      long flags = 0;
      if (retryCountLeft < maxRetryCount) {
        flags |= 0x10000L;
      }
      if (retryCountLeft == 1) {
        flags |= 0x20000L;
      }
      if (retryCountLeft == 0) {
        flags |= 0x40000L;
      }
      return flags << shift;
    }
  }

  /**
   * An object: attribute values (Long, Boolean or byte[]) and, for a private key, the key itself.
   */
  static final class FakeObject {
    final Map<Long, Object> attributes = new LinkedHashMap<>();
    RSAPrivateCrtKeyParameters privateKey;

    boolean isPrivate() {
      return Boolean.TRUE.equals(attributes.get(Pkcs11AttributeType.CKA_PRIVATE.getAsLong()));
    }

    /**
     * Bytes it takes in the token memory; objects that are not token objects take none.
     */
    long size() {
      if (!Boolean.TRUE.equals(attributes.get(Pkcs11AttributeType.CKA_TOKEN.getAsLong()))) {
        return 0;
      }
      long size = 0;
      for (Object value : attributes.values()) {
        size += value instanceof byte[] ? ((byte[]) value).length : value instanceof Long ? 4 : 1;
      }
      if (privateKey != null) {
        for (BigInteger part : new BigInteger[]{privateKey.getExponent(), privateKey.getP(),
            privateKey.getQ(), privateKey.getDP(), privateKey.getDQ(), privateKey.getQInv()}) {
          size += (part.bitLength() + 7) / 8;
        }
      }
      return size;
    }
  }

  final String slotDescription;
  final String serialNumber;
  final String model;
  final byte[] hardwareVersion;
  final byte[] firmwareVersion;
  final long totalMemory;
  final long tokenType;
  final long extendedFlags;
  final long bodyColor;
  final Pin userPin;
  final Pin soPin;
  final Map<Long, FakeObject> objects = new LinkedHashMap<>();
  String label;
  /**
   * CKU_USER or CKU_SO while logged in, null otherwise.
   */
  Long loggedInUser;

  FakeToken(String slotDescription, String serialNumber, String label, String model,
            byte[] hardwareVersion, byte[] firmwareVersion, long totalMemory, long tokenType,
            long extendedFlags, long bodyColor, Pin userPin, Pin soPin) {
    this.slotDescription = slotDescription;
    this.serialNumber = serialNumber;
    this.label = label;
    this.model = model;
    this.hardwareVersion = hardwareVersion;
    this.firmwareVersion = firmwareVersion;
    this.totalMemory = totalMemory;
    this.tokenType = tokenType;
    this.extendedFlags = extendedFlags;
    this.bodyColor = bodyColor;
    this.userPin = userPin;
    this.soPin = soPin;
  }

  long freeMemory() {
    long used = 0;
    for (FakeObject object : objects.values()) {
      used += object.size();
    }
    return totalMemory - used;
  }

  /**
   * CK_TOKEN_INFO flags: RNG, login required, user PIN initialized, token initialized, and the
   * PIN counter states.
   */
  long flags() {
    return 0x1L | 0x4L | 0x8L | 0x400L | userPin.flags(0) | soPin.flags(4);
  }

  boolean isVisible(FakeObject object) {
    return !object.isPrivate()
        || Long.valueOf(Pkcs11UserType.CKU_USER.getAsLong()).equals(loggedInUser);
  }

  /**
   * The text blank-padded to the byte length of its fixed-size PKCS#11 field.
   */
  static String pad(String text, int length) {
    int bytes = text.getBytes(StandardCharsets.UTF_8).length;
    StringBuilder padded = new StringBuilder(text);
    for (int i = bytes; i < length; i++) {
      padded.append(' ');
    }
    return padded.toString();
  }
}
