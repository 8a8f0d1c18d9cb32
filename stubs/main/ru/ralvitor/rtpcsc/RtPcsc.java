// Stand-in for the token maker's PC/SC bridge library (used by its PKCS#11 library), written from its callers.
package ru.ralvitor.rtpcsc;

import android.content.Context;

/**
 * The token maker's library reaches tokens through the app's PC/SC service with this context.
 * Here it is only kept; the in-process PKCS#11 stand-ins need no service.
 */
public final class RtPcsc {
  private static volatile Context appContext;

  private RtPcsc() {
  }

  public static void setAppContext(Context context) {
    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }
}
