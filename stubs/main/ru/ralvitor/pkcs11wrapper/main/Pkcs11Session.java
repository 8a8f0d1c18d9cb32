// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType;
import ru.ralvitor.pkcs11wrapper.lowlevel.IPkcs11LowLevelApi;
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11PrivateKeyObject;

/**
 * An open session; close() closes it (once).
 */
public class Pkcs11Session implements Closeable {
  /**
   * A login; close() logs out.
   */
  public interface Login extends Closeable {
    @Override
    void close();
  }

  private final Pkcs11Token token;
  private final long handle;
  private final Pkcs11ObjectManager objectManager = new Pkcs11ObjectManager(this);
  private final AtomicBoolean closed = new AtomicBoolean();

  public Pkcs11Session(Pkcs11Token token, long handle) {
    this.token = token;
    this.handle = handle;
  }

  public Pkcs11Token getToken() {
    return token;
  }

  public Pkcs11Slot getSlot() {
    return token.getSlot();
  }

  public long getHandle() {
    return handle;
  }

  public Pkcs11ObjectManager getObjectManager() {
    return objectManager;
  }

  public Login login(Pkcs11UserType userType, String pin) {
    getLowLevelApi().C_Login(handle, userType.getAsLong(), pin.getBytes(StandardCharsets.UTF_8));
    return this::logout;
  }

  public void logout() {
    getLowLevelApi().C_Logout(handle);
  }

  /**
   * Changes the PIN of the user logged in (the user PIN when nobody is).
   */
  public void setPin(String oldPin, String newPin) {
    getLowLevelApi().C_SetPIN(handle, oldPin.getBytes(StandardCharsets.UTF_8),
        newPin.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Signs data with the key in one C_SignInit and C_Sign.
   */
  public byte[] sign(Pkcs11Mechanism mechanism, Pkcs11PrivateKeyObject key, byte[] data) {
    getLowLevelApi().C_SignInit(handle, mechanism, key.getHandle());
    return getLowLevelApi().C_Sign(handle, data);
  }

  @Override
  public void close() {
    if (closed.compareAndSet(false, true)) {
      getLowLevelApi().C_CloseSession(handle);
    }
  }

  public IPkcs11LowLevelApi getLowLevelApi() {
    return getSlot().getModule().getApi().getLowLevelApi();
  }
}
