// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.datatype;

/**
 * CK_VERSION: major and minor are unsigned bytes.
 */
public class Pkcs11Version {
  private final byte major;
  private final byte minor;

  public Pkcs11Version(byte major, byte minor) {
    this.major = major;
    this.minor = minor;
  }

  public byte getMajor() {
    return major;
  }

  public byte getMinor() {
    return minor;
  }

  @Override
  public String toString() {
    return (major & 0xFF) + "." + (minor & 0xFF);
  }
}
