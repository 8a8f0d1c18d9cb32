// Stand-in for the token maker's PKCS#11 wrapper library (its JNA bindings), written from its callers.
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

/**
 * Extended token information of C_EX_GetTokenInfoExtended (the fields the wrapper reads).
 */
@Structure.FieldOrder({"ulTokenType", "flags", "ulAdminRetryCountLeft", "ulUserRetryCountLeft", "ulBatteryVoltage", "ulBodyColor"})
public class CK_TOKEN_INFO_EXTENDED extends Structure {
  public NativeLong ulTokenType;
  public NativeLong flags;
  public NativeLong ulAdminRetryCountLeft;
  public NativeLong ulUserRetryCountLeft;
  public NativeLong ulBatteryVoltage;
  public NativeLong ulBodyColor;
}
