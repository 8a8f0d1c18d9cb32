/*
 * Compares a native long with a Java long through NativeLong equality.
 */
package ru.ralvitor.pkcs11jna;

import com.sun.jna.NativeLong;

class NativeComparator {
  public static boolean isRawUnsignedNativeLongEqualsLong(final NativeLong nativeLong, long value) {
    return new NativeLong(value).equals(nativeLong);
  }
}
