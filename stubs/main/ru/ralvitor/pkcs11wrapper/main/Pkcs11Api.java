// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.main;

import ru.ralvitor.pkcs11wrapper.lowlevel.IPkcs11LowLevelApi;

/**
 * The low-level API (native library through JNA, or an in-memory token) the wrapper calls.
 */
public class Pkcs11Api {
  private final IPkcs11LowLevelApi lowLevelApi;

  public Pkcs11Api(IPkcs11LowLevelApi lowLevelApi) {
    this.lowLevelApi = lowLevelApi;
  }

  public IPkcs11LowLevelApi getLowLevelApi() {
    return lowLevelApi;
  }
}
