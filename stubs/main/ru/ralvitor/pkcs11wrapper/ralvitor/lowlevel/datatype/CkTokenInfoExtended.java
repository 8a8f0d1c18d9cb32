// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype;

/**
 * Extended token information of the vendor extension C_EX_GetTokenInfoExtended.
 */
public class CkTokenInfoExtended {
  private final long tokenType;
  private final long flags;
  private final long adminRetryCountLeft;
  private final long userRetryCountLeft;
  private final long batteryVoltage;
  private final long bodyColor;

  public CkTokenInfoExtended(long tokenType, long flags, long adminRetryCountLeft,
                             long userRetryCountLeft, long batteryVoltage, long bodyColor) {
    this.tokenType = tokenType;
    this.flags = flags;
    this.adminRetryCountLeft = adminRetryCountLeft;
    this.userRetryCountLeft = userRetryCountLeft;
    this.batteryVoltage = batteryVoltage;
    this.bodyColor = bodyColor;
  }

  public long getTokenType() {
    return tokenType;
  }

  public long getFlags() {
    return flags;
  }

  public long getAdminRetryCountLeft() {
    return adminRetryCountLeft;
  }

  public long getUserRetryCountLeft() {
    return userRetryCountLeft;
  }

  public long getBatteryVoltage() {
    return batteryVoltage;
  }

  public long getBodyColor() {
    return bodyColor;
  }
}
