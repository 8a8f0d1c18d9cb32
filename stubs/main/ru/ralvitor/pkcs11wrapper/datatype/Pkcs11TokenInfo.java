// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.datatype;

/**
 * CK_TOKEN_INFO. Text fields keep the blank padding of the fixed-size PKCS#11 fields, so callers
 * trim them.
 */
public class Pkcs11TokenInfo {
  private final String label;
  private final String model;
  private final String serialNumber;
  private final long flags;
  private final long freePublicMemory;
  private final Pkcs11Version hardwareVersion;
  private final Pkcs11Version firmwareVersion;

  public Pkcs11TokenInfo(String label, String model, String serialNumber, long flags,
                         long freePublicMemory, Pkcs11Version hardwareVersion,
                         Pkcs11Version firmwareVersion) {
    this.label = label;
    this.model = model;
    this.serialNumber = serialNumber;
    this.flags = flags;
    this.freePublicMemory = freePublicMemory;
    this.hardwareVersion = hardwareVersion;
    this.firmwareVersion = firmwareVersion;
  }

  public String getLabel() {
    return label;
  }

  public String getModel() {
    return model;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public long getFlags() {
    return flags;
  }

  public long getFreePublicMemory() {
    return freePublicMemory;
  }

  public Pkcs11Version getHardwareVersion() {
    return hardwareVersion;
  }

  public Pkcs11Version getFirmwareVersion() {
    return firmwareVersion;
  }

  @Override
  public String toString() {
    return "Pkcs11TokenInfo(" + serialNumber.trim() + ", " + label.trim() + ", " + model.trim() + ")";
  }
}
