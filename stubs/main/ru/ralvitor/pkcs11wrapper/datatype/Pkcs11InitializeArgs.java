// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.datatype;

/**
 * Arguments of C_Initialize: no mutex callbacks, only the CKF_OS_LOCKING_OK flag.
 */
public class Pkcs11InitializeArgs {
  private final boolean osLockingOk;

  private Pkcs11InitializeArgs(boolean osLockingOk) {
    this.osLockingOk = osLockingOk;
  }

  public boolean isOsLockingOk() {
    return osLockingOk;
  }

  public static class Builder {
    private boolean osLockingOk;

    public Builder setOsLockingOk(boolean osLockingOk) {
      this.osLockingOk = osLockingOk;
      return this;
    }

    public Pkcs11InitializeArgs build() {
      return new Pkcs11InitializeArgs(osLockingOk);
    }
  }
}
