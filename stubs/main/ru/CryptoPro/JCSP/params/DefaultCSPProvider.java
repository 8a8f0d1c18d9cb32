// A stand-in for CryptoPro JCSP, written from its callers (CryptoProApiStub).
package ru.CryptoPro.JCSP.params;

/**
 * The CSP's defaults. The name type picks how key store aliases are listed: 1 gives each container's
 * unique name (backslash-separated path), any other value its friendly name (the path's last part).
 */
public final class DefaultCSPProvider {
    private static volatile int nameType;

    private DefaultCSPProvider() {
    }

    public static void setNameType(int type) {
        nameType = type;
    }

    public static int getNameType() {
        return nameType;
    }
}
