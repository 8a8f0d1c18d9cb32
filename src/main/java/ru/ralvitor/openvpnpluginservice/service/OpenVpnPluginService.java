/*
 * Bound Android service that exposes the OpenVPN ExternalCertificateProvider binder interface.
 * Each call resolves stored preferences by id through the shared repository, then hands the
 * certificate-chain or signing work to OpenVpnPluginServiceHelper. getSignedDataWithExtra first
 * turns the metadata bundle into a padding type, an optional digest name and an optional salt
 * length. Every method logs a failure and rethrows it as an unchecked RuntimeException.
 */
package ru.ralvitor.openvpnpluginservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import de.blinkt.openvpn.api.ExternalCertificateProvider;

import java.util.Optional;

import ru.ralvitor.openvpnpluginservice.businessrules.sign.PssPaddingRsaSignParams;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.RsaSignParams;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.shared.utility.Logger;

public class OpenVpnPluginService extends Service {
    /**
     * Bundle keys read from the metadata passed to getSignedDataWithExtra.
     */
    private static final String EXTRA_PADDING_TYPE = "de.blinkt.openvpn.api.RSA_PADDING_TYPE";
    private static final String EXTRA_DIGEST = "de.blinkt.openvpn.api.DIGEST";
    private static final String EXTRA_NEEDS_DIGEST = "de.blinkt.openvpn.api.NEEDS_DIGEST";
    private static final String EXTRA_SALTLEN = "de.blinkt.openvpn.api.SALTLEN";

    /**
     * Intent extra under which the helper passes the pending future's id to
     * AuthenticationActivity.
     */
    public static final String FUTURE_RESULT_ID = "futureResultId";

    private final ExternalCertificateProvider mPlugin = new ExternalCertificateProvider.Stub() {
        @Override
        public byte[] getSignedData(String preferencesId, byte[] data) {
            try {
                // This call carries no metadata, so padding is UNKNOWN with no digest or salt
                // length. The helper then derives its parameters from the data length and the key
                // size.
                return OpenVpnPluginServiceHelper.getSignedData(getPreferences(preferencesId), data,
                        RsaSignParams.PaddingType.UNKNOWN, null, null, OpenVpnPluginService.this);
            } catch (Exception e) {
                Logger.d(getClass().getName(), e, () -> "getSignedData");
                throw new RuntimeException(e);
            }
        }

        @Override
        public byte[] getCertificateChain(String preferencesId) {
            try {
                return OpenVpnPluginServiceHelper.getCertificateChain(getPreferences(preferencesId));
            } catch (Exception e) {
                Logger.d(getClass().getName(), e, () -> "getCertificateChain");
                throw new RuntimeException(e);
            }
        }

        @Override
        public Bundle getCertificateMetaData(String preferencesId) {
            try {
                // A null or empty id returns an empty bundle without touching the repository. Any
                // other id must exist, or the lookup throws.
                return preferencesId == null || preferencesId.isEmpty()
                        ? new Bundle() : getPreferences(preferencesId).getMetaData();
            } catch (Exception e) {
                Logger.d(getClass().getName(), e, () -> "getCertificateMetaData");
                throw new RuntimeException(e);
            }
        }

        @Override
        public byte[] getSignedDataWithExtra(String preferencesId, byte[] data, Bundle metadata) {
            try {
                // A missing padding key falls back to UNKNOWN's value, and that value is rejected.
                // So the caller must always state the padding type explicitly.
                int paddingType = metadata.getInt(EXTRA_PADDING_TYPE,
                        RsaSignParams.PaddingType.UNKNOWN.getValue());
                if (paddingType == RsaSignParams.PaddingType.UNKNOWN.getValue()) {
                    throw new IllegalArgumentException("Padding type not provided");
                }
                RsaSignParams.PaddingType parsedPaddingType =
                        RsaSignParams.PaddingType.Companion.fromInt(paddingType);

                String digestAlgName = null;
                // The digest name is read only when NEEDS_DIGEST is true. Otherwise it stays null
                // even if the bundle holds one.
                if (metadata.getBoolean(EXTRA_NEEDS_DIGEST)) {
                    digestAlgName = metadata.getString(EXTRA_DIGEST);
                    if (digestAlgName == null) {
                        throw new IllegalArgumentException("Digest algorithm not found");
                    }
                }

                PssPaddingRsaSignParams.SaltLenType saltLenType = null;
                String saltLen = metadata.getString(EXTRA_SALTLEN);
                if (saltLen != null && !saltLen.isEmpty()) {
                    // The string is upper-cased and matched against the enum constant names, so a
                    // lowercase value still matches its constant. An unmatched value throws
                    // IllegalArgumentException, which is logged and wrapped below.
                    saltLenType = PssPaddingRsaSignParams.SaltLenType.valueOf(saltLen.toUpperCase());
                }

                return OpenVpnPluginServiceHelper.getSignedData(getPreferences(preferencesId), data,
                        parsedPaddingType, digestAlgName, saltLenType, OpenVpnPluginService.this);
            } catch (Exception e) {
                Logger.d(getClass().getName(), e, () -> "getSignedDataWithExtra");
                throw new RuntimeException(e);
            }
        }

        private Preferences getPreferences(String preferencesId) {
            // An unknown id becomes an IllegalArgumentException, which each caller's catch block
            // wraps in RuntimeException.
            Optional<Preferences> preferences = OpenVpnPluginServiceHelper.getRepository(OpenVpnPluginService.this)
                    .getPreferences(preferencesId);
            if (!preferences.isPresent()) {
                throw new IllegalArgumentException("Preferences not found for id: " + preferencesId);
            }
            return preferences.get();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same stub instance.
        return mPlugin.asBinder();
    }
}
