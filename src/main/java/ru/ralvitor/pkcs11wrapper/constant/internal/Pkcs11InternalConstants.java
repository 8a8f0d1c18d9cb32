/*
 * Sets the byte values used for true and false, and -1, whose bits are all ones.
 */
package ru.ralvitor.pkcs11wrapper.constant.internal;

public class Pkcs11InternalConstants {
  public static final byte CK_FALSE = 0;
  public static final byte CK_TRUE = 1;
  public static final long CK_UNAVAILABLE_INFORMATION = -1;
}
