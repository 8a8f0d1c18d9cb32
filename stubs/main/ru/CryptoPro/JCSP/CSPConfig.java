// A stand-in for CryptoPro JCSP, written from its callers (RtApplication.initCryptoProCsp).
package ru.CryptoPro.JCSP;

import android.content.Context;

import java.io.File;

/**
 * The CSP's setup. init makes the CSP's folder "cprocsp" in the app's files folder and returns 0,
 * or -1 when it cannot (e.g. a plain file stands at that path, which is how a test makes init fail).
 */
public final class CSPConfig {
    private static final CSPProviderInfo PROVIDER_INFO = new CSPProviderInfo();

    private CSPConfig() {
    }

    public static int init(Context context) {
        File dir = new File(context.getFilesDir(), "cprocsp");
        return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    public static CSPProviderInfo getCSPProviderInfo() {
        return PROVIDER_INFO;
    }

    public static final class CSPProviderInfo {
        private final License license = new License();

        public License getLicense() {
            return license;
        }
    }

    /**
     * The CSP's licence. This stand-in holds no valid key: every check refuses, and the key stores of
     * an unlicensed CSP do not open.
     */
    public static final class License {
        public static final int REFUSED = -1;

        public int checkAndSave(String serialNumber, boolean save) {
            return REFUSED;
        }

        boolean isValid() {
            return false;
        }
    }
}
