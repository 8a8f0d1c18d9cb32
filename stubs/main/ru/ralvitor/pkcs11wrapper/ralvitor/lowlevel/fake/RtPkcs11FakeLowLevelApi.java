// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PSSSigner;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11MechanismType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11InitializeArgs;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11Version;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception;
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism;
import ru.ralvitor.pkcs11wrapper.mechanism.parameter.CkRsaPkcsPssParams;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11ObjectFactory;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.IRtPkcs11LowLevelApi;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype.CkTokenInfoExtended;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake.FakeToken.FakeObject;

/**
 * Software tokens kept in memory, for devices without the native library (emulators): one token
 * per slot, always present, with PINs, objects and RSA signing. The tokens outlive C_Finalize.
 */
public class RtPkcs11FakeLowLevelApi implements IRtPkcs11LowLevelApi {
  private static final long CKF_RW_SESSION = 0x2L;
  private static final long CKF_SERIAL_SESSION = 0x4L;
  private static final long SLOT_FLAGS = 0x1L | 0x2L | 0x4L; // token present, removable, hardware
  private static final long CKU_SO = Pkcs11UserType.CKU_SO.getAsLong();
  private static final long CKU_USER = Pkcs11UserType.CKU_USER.getAsLong();
  // CKM_SHA_1, CKM_SHA224, CKM_SHA256, CKM_SHA384, CKM_SHA512 and their CKG_MGF1_* generators
  private static final long[] HASH_MECHANISMS = {0x220L, 0x255L, 0x250L, 0x260L, 0x270L};
  private static final long[] MGF1_GENERATORS = {1L, 5L, 2L, 3L, 4L};

  private static final class Session {
    final FakeToken token;
    final boolean readWrite;
    List<Long> found;
    FakeObject signKey;
    Pkcs11Mechanism signMechanism;

    Session(FakeToken token, boolean readWrite) {
      this.token = token;
      this.readWrite = readWrite;
    }
  }

  private final List<FakeToken> tokens = new ArrayList<>();
  private final Map<Long, Session> sessions = new HashMap<>();
  private final SecureRandom random = new SecureRandom();
  private long lastHandle;
  private boolean initialized;

  /**
   * Adds the emulated tokens (see FakeTokens), their objects made as the object factory tells.
   */
  public synchronized void createFakeTokens(Pkcs11ObjectFactory objectFactory) {
    tokens.addAll(FakeTokens.make(objectFactory, random, () -> ++lastHandle));
  }

  @Override
  public synchronized void C_Initialize(Pkcs11InitializeArgs args) {
    // The args are never read here, so their flags and mutex callbacks have no effect, whereas a
    // native PKCS#11 library takes its locking settings from them.
    if (initialized) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_CRYPTOKI_ALREADY_INITIALIZED);
    }
    initialized = true;
  }

  @Override
  public synchronized void C_Finalize() {
    requireInitialized();
    sessions.clear();
    for (FakeToken token : tokens) {
      token.loggedInUser = null;
    }
    initialized = false;
  }

  @Override
  public synchronized long[] C_GetSlotList(boolean tokenPresent) {
    // Every slot holds its token, so both lists are the same.
    requireInitialized();
    long[] slots = new long[tokens.size()];
    for (int i = 0; i < slots.length; i++) {
      slots[i] = i;
    }
    return slots;
  }

  @Override
  public synchronized Pkcs11SlotInfo C_GetSlotInfo(long slotId) {
    return new Pkcs11SlotInfo(FakeToken.pad(token(slotId).slotDescription, 64), SLOT_FLAGS);
  }

  @Override
  public synchronized Pkcs11TokenInfo C_GetTokenInfo(long slotId) {
    FakeToken token = token(slotId);
    return new Pkcs11TokenInfo(FakeToken.pad(token.label, FakeToken.LABEL_LENGTH),
        FakeToken.pad(token.model, 16), FakeToken.pad(token.serialNumber, 16), token.flags(),
        token.freeMemory(), new Pkcs11Version(token.hardwareVersion[0], token.hardwareVersion[1]),
        new Pkcs11Version(token.firmwareVersion[0], token.firmwareVersion[1]));
  }

  @Override
  public synchronized long C_OpenSession(long slotId, long flags) {
    FakeToken token = token(slotId);
    if ((flags & CKF_SERIAL_SESSION) == 0) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_SESSION_PARALLEL_NOT_SUPPORTED);
    }
    boolean readWrite = (flags & CKF_RW_SESSION) != 0;
    if (!readWrite && Long.valueOf(CKU_SO).equals(token.loggedInUser)) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_SESSION_READ_WRITE_SO_EXISTS);
    }
    sessions.put(++lastHandle, new Session(token, readWrite));
    return lastHandle;
  }

  @Override
  public synchronized void C_CloseSession(long session) {
    FakeToken token = session(session).token;
    sessions.remove(session);
    // Closing the last session of a token logs its user out.
    for (Session other : sessions.values()) {
      if (other.token == token) {
        return;
      }
    }
    token.loggedInUser = null;
  }

  @Override
  public synchronized void C_Login(long session, long userType, byte[] pin) {
    FakeToken token = session(session).token;
    if (userType != CKU_SO && userType != CKU_USER) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_USER_TYPE_INVALID);
    }
    if (token.loggedInUser != null) {
      throw new Pkcs11Exception(token.loggedInUser == userType
          ? Pkcs11ReturnValue.CKR_USER_ALREADY_LOGGED_IN
          : Pkcs11ReturnValue.CKR_USER_ANOTHER_ALREADY_LOGGED_IN);
    }
    if (userType == CKU_SO) {
      for (Session other : sessions.values()) {
        if (other.token == token && !other.readWrite) {
          throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_SESSION_READ_ONLY_EXISTS);
        }
      }
    }
    (userType == CKU_SO ? token.soPin : token.userPin).verify(pin);
    token.loggedInUser = userType;
  }

  @Override
  public synchronized void C_Logout(long session) {
    FakeToken token = session(session).token;
    if (token.loggedInUser == null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_USER_NOT_LOGGED_IN);
    }
    token.loggedInUser = null;
  }

  @Override
  public synchronized void C_SetPIN(long session, byte[] oldPin, byte[] newPin) {
    FakeToken token = readWriteSession(session).token;
    FakeToken.Pin pin = Long.valueOf(CKU_SO).equals(token.loggedInUser) ? token.soPin : token.userPin;
    // Without extended flag 2 only the SO may change the user PIN.
    if (pin == token.userPin && (token.extendedFlags & 2L) == 0) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_USER_NOT_LOGGED_IN);
    }
    if (newPin.length < FakeToken.MIN_PIN_LENGTH || newPin.length > FakeToken.MAX_PIN_LENGTH) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_PIN_LEN_RANGE);
    }
    pin.verify(oldPin);
    pin.change(newPin);
  }

  @Override
  public synchronized void C_FindObjectsInit(long session, CkAttribute[] template) {
    Session s = session(session);
    if (s.found != null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_OPERATION_ACTIVE);
    }
    s.found = new ArrayList<>();
    for (Map.Entry<Long, FakeObject> entry : s.token.objects.entrySet()) {
      if (s.token.isVisible(entry.getValue()) && matches(entry.getValue(), template)) {
        s.found.add(entry.getKey());
      }
    }
  }

  @Override
  public synchronized long[] C_FindObjects(long session, int maxObjectCount) {
    Session s = session(session);
    if (s.found == null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_OPERATION_NOT_INITIALIZED);
    }
    List<Long> next = s.found.subList(0, Math.min(maxObjectCount, s.found.size()));
    long[] handles = next.stream().mapToLong(Long::longValue).toArray();
    next.clear();
    return handles;
  }

  @Override
  public synchronized void C_FindObjectsFinal(long session) {
    Session s = session(session);
    if (s.found == null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_OPERATION_NOT_INITIALIZED);
    }
    s.found = null;
  }

  @Override
  public synchronized void C_GetAttributeValue(long session, long object, CkAttribute[] template) {
    FakeObject fakeObject = object(session(session), object, Pkcs11ReturnValue.CKR_OBJECT_HANDLE_INVALID);
    for (CkAttribute attribute : template) {
      // A missing attribute, or one whose stored value is not of the requested class, is set to
      // null with no error here, whereas a native PKCS#11 library reports
      // CKR_ATTRIBUTE_TYPE_INVALID for an attribute the object lacks.
      Object value = fakeObject.attributes.get(attribute.getType());
      boolean fits = attribute.getValueClass().isInstance(value);
      attribute.setValue(!fits ? null : value instanceof byte[] ? ((byte[]) value).clone() : value);
    }
  }

  @Override
  public synchronized void C_SignInit(long session, Pkcs11Mechanism mechanism, long key) {
    Session s = session(session);
    if (s.signKey != null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_OPERATION_ACTIVE);
    }
    FakeObject keyObject = object(s, key, Pkcs11ReturnValue.CKR_KEY_HANDLE_INVALID);
    if (keyObject.privateKey == null
        || !Boolean.TRUE.equals(keyObject.attributes.get(Pkcs11AttributeType.CKA_SIGN.getAsLong()))) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_KEY_FUNCTION_NOT_PERMITTED);
    }
    if (mechanism.getType() == Pkcs11MechanismType.CKM_RSA_PKCS_PSS) {
      if (!(mechanism.getParameter() instanceof CkRsaPkcsPssParams)
          || digest(((CkRsaPkcsPssParams) mechanism.getParameter()).getHashAlg(), false) == null
          || digest(((CkRsaPkcsPssParams) mechanism.getParameter()).getMgf(), true) == null) {
        throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_MECHANISM_PARAM_INVALID);
      }
    } else if (mechanism.getType() != Pkcs11MechanismType.CKM_RSA_PKCS
        && mechanism.getType() != Pkcs11MechanismType.CKM_RSA_X_509) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_MECHANISM_INVALID);
    }
    s.signKey = keyObject;
    s.signMechanism = mechanism;
  }

  @Override
  public synchronized byte[] C_Sign(long session, byte[] data) {
    Session s = session(session);
    if (s.signKey == null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_OPERATION_NOT_INITIALIZED);
    }
    FakeObject key = s.signKey;
    Pkcs11Mechanism mechanism = s.signMechanism;
    // A signature ends the operation, whether it is made or fails.
    s.signKey = null;
    s.signMechanism = null;
    int modulusLength = (key.privateKey.getModulus().bitLength() + 7) / 8;
    ParametersWithRandom keyParameters = new ParametersWithRandom(key.privateKey, random);
    try {
      if (mechanism.getType() == Pkcs11MechanismType.CKM_RSA_PKCS_PSS) {
        CkRsaPkcsPssParams params = (CkRsaPkcsPssParams) mechanism.getParameter();
        Digest hash = digest(params.getHashAlg(), false);
        int encodedLength = (key.privateKey.getModulus().bitLength() - 1 + 7) / 8;
        if (data.length != hash.getDigestSize()) {
          throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_DATA_LEN_RANGE);
        }
        if (params.getSLen() < 0 || encodedLength < hash.getDigestSize() + params.getSLen() + 2) {
          throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_MECHANISM_PARAM_INVALID);
        }
        PSSSigner signer = PSSSigner.createRawSigner(new RSABlindedEngine(), hash,
            digest(params.getMgf(), true), (int) params.getSLen(), PSSSigner.TRAILER_IMPLICIT);
        signer.init(true, keyParameters);
        signer.update(data, 0, data.length);
        return signer.generateSignature();
      }
      byte[] block = data;
      if (mechanism.getType() == Pkcs11MechanismType.CKM_RSA_PKCS) {
        // EMSA-PKCS1-v1_5 block type 1: 00 01 FF .. FF 00 data
        if (data.length > modulusLength - 11) {
          throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_DATA_LEN_RANGE);
        }
        block = new byte[modulusLength];
        block[1] = 0x01;
        Arrays.fill(block, 2, modulusLength - data.length - 1, (byte) 0xFF);
        System.arraycopy(data, 0, block, modulusLength - data.length, data.length);
      } else if (data.length > modulusLength) {
        throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_DATA_LEN_RANGE);
      }
      AsymmetricBlockCipher engine = new RSABlindedEngine();
      engine.init(true, keyParameters);
      return engine.processBlock(block, 0, block.length);
    } catch (DataLengthException e) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_DATA_INVALID, e.getMessage());
    } catch (CryptoException e) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_FUNCTION_FAILED, e.getMessage());
    }
  }

  @Override
  public synchronized CkTokenInfoExtended C_EX_GetTokenInfoExtended(long slotId) {
    FakeToken token = token(slotId);
    return new CkTokenInfoExtended(token.tokenType, token.extendedFlags,
        token.soPin.retryCountLeft, token.userPin.retryCountLeft, 0, token.bodyColor);
  }

  @Override
  public synchronized void C_EX_SetTokenName(long session, byte[] label) {
    FakeToken token = readWriteSession(session).token;
    if (token.loggedInUser == null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_USER_NOT_LOGGED_IN);
    }
    if (label.length > FakeToken.LABEL_LENGTH) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_ARGUMENTS_BAD);
    }
    token.label = new String(label, StandardCharsets.UTF_8);
  }

  @Override
  public synchronized void C_EX_UnblockUserPIN(long session) {
    FakeToken token = readWriteSession(session).token;
    if (!Long.valueOf(CKU_SO).equals(token.loggedInUser)) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_USER_NOT_LOGGED_IN);
    }
    token.userPin.retryCountLeft = token.userPin.maxRetryCount;
  }

  private void requireInitialized() {
    if (!initialized) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_CRYPTOKI_NOT_INITIALIZED);
    }
  }

  private FakeToken token(long slotId) {
    requireInitialized();
    if (slotId < 0 || slotId >= tokens.size()) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_SLOT_ID_INVALID);
    }
    return tokens.get((int) slotId);
  }

  private Session session(long handle) {
    requireInitialized();
    Session session = sessions.get(handle);
    if (session == null) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_SESSION_HANDLE_INVALID);
    }
    return session;
  }

  private Session readWriteSession(long handle) {
    Session session = session(handle);
    if (!session.readWrite) {
      throw new Pkcs11Exception(Pkcs11ReturnValue.CKR_SESSION_READ_ONLY);
    }
    return session;
  }

  private static FakeObject object(Session session, long handle, Pkcs11ReturnValue invalid) {
    FakeObject object = session.token.objects.get(handle);
    if (object == null || !session.token.isVisible(object)) {
      throw new Pkcs11Exception(invalid);
    }
    return object;
  }

  private static boolean matches(FakeObject object, CkAttribute[] template) {
    for (CkAttribute attribute : template) {
      if (!Objects.deepEquals(object.attributes.get(attribute.getType()), attribute.getValue())) {
        return false;
      }
    }
    return true;
  }

  /**
   * The digest of a CKM_SHA* mechanism, or of a CKG_MGF1_SHA* generator; null if unknown.
   */
  private static Digest digest(long value, boolean mgf) {
    long[] values = mgf ? MGF1_GENERATORS : HASH_MECHANISMS;
    for (int i = 0; i < values.length; i++) {
      if (values[i] == value) {
        return new Digest[]{new SHA1Digest(), new SHA224Digest(), new SHA256Digest(),
            new SHA384Digest(), new SHA512Digest()}[i];
      }
    }
    return null;
  }
}
