// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.mechanism;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11MechanismType;
import ru.ralvitor.pkcs11wrapper.mechanism.parameter.IPkcs11MechanismParams;

public class Pkcs11Mechanism {
  private final Pkcs11MechanismType type;
  private final IPkcs11MechanismParams parameter;

  private Pkcs11Mechanism(Pkcs11MechanismType type, IPkcs11MechanismParams parameter) {
    this.type = type;
    this.parameter = parameter;
  }

  public static Pkcs11Mechanism make(Pkcs11MechanismType type) {
    return new Pkcs11Mechanism(type, null);
  }

  public static Pkcs11Mechanism make(Pkcs11MechanismType type, IPkcs11MechanismParams parameter) {
    return new Pkcs11Mechanism(type, parameter);
  }

  public Pkcs11MechanismType getType() {
    return type;
  }

  /**
   * Null for a mechanism without parameter.
   */
  public IPkcs11MechanismParams getParameter() {
    return parameter;
  }
}
