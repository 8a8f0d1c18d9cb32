// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.main;

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Api;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.IRtPkcs11LowLevelApi;

public class RtPkcs11Api extends Pkcs11Api {
  public RtPkcs11Api(IRtPkcs11LowLevelApi lowLevelApi) {
    super(lowLevelApi);
  }

  @Override
  public IRtPkcs11LowLevelApi getLowLevelApi() {
    return (IRtPkcs11LowLevelApi) super.getLowLevelApi();
  }
}
