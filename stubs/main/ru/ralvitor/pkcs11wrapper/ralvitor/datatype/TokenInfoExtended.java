// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.datatype;

import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype.CkTokenInfoExtended;

public class TokenInfoExtended {
  public enum TokenBodyColor {
    TOKEN_BODY_COLOR_WHITE(0L),
    TOKEN_BODY_COLOR_BLACK(1L);

    private final long value;

    TokenBodyColor(long value) {
      this.value = value;
    }

    public long getAsLong() {
      return value;
    }
  }

  private final CkTokenInfoExtended info;

  public TokenInfoExtended(CkTokenInfoExtended info) {
    this.info = info;
  }

  public long getTokenType() {
    return info.getTokenType();
  }

  public long getFlags() {
    return info.getFlags();
  }

  public long getAdminRetryCountLeft() {
    return info.getAdminRetryCountLeft();
  }

  public long getUserRetryCountLeft() {
    return info.getUserRetryCountLeft();
  }

  public long getBatteryVoltage() {
    return info.getBatteryVoltage();
  }

  /**
   * Null for a colour value none of the constants has.
   */
  public TokenBodyColor getBodyColor() {
    for (TokenBodyColor color : TokenBodyColor.values()) {
      if (color.value == info.getBodyColor()) {
        return color;
      }
    }
    return null;
  }
}
