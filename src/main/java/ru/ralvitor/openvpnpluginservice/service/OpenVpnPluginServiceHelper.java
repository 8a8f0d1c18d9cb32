/*
 * Does the work behind the plugin service: it builds the PEM certificate chain and signs data with
 * a key on a PKCS#11 token. Signing picks RSA parameters from the padding type and opens a PKCS#11
 * library provider. It then finds the token by serial number and opens a logged-in session, either
 * with the stored PIN or by launching AuthenticationActivity and blocking on an AsyncResultHelper
 * future until that screen supplies a session. RsaSigner signs with that session, and both
 * resources are closed afterwards.
 */
package ru.ralvitor.openvpnpluginservice.service;

import android.content.Context;
import android.content.Intent;

import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import ru.ralvitor.openvpnpluginservice.businessrules.TokenFinder;
import ru.ralvitor.openvpnpluginservice.businessrules.exception.BusinessRuleException;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.NoPaddingRsaSignParams;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.Pkcs1PaddingRsaSignParams;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.PssPaddingRsaSignParams;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.RsaSignParams;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.RsaSigner;
import ru.ralvitor.openvpnpluginservice.businessrules.sign.UnknownPaddingRsaSignParams;
import ru.ralvitor.openvpnpluginservice.pkcs11.Pkcs11LibraryModule;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11FacadeKt;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11LibraryProvider;
import ru.ralvitor.openvpnpluginservice.pkcs11.session.SessionWrapper;
import ru.ralvitor.openvpnpluginservice.repository.PreferencesRepository;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.openvpnpluginservice.ui.authentication.AuthenticationActivity;
import ru.ralvitor.openvpnpluginservice.utility.CertificateConverter;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

class OpenVpnPluginServiceHelper {
    public static PreferencesRepository getRepository(Context context) {
        return OpenVpnFacade.getInstance(context).getPreferencesRepository();
    }

    public static byte[] getCertificateChain(Preferences preferences) throws CertificateException {
        // The user certificate's PEM is followed by the CA certificate's PEM. No-argument getBytes
        // encodes the text with the platform default charset.
        return (CertificateConverter.X509CertificateToPEMString(preferences.getCertificate()) +
                CertificateConverter.X509CertificateToPEMString(preferences.getCaCertificate())).getBytes();
    }

    static byte[] getSignedData(Preferences preferences, byte[] data, RsaSignParams.PaddingType paddingType,
                                String digestAlgName, PssPaddingRsaSignParams.SaltLenType saltLenType,
                                Context context)
            throws BusinessRuleException, ExecutionException, InterruptedException {
        RsaSignParams rsaSignParams;
        // NO_PADDING and PKCS1_PADDING accept a null digest, which the legacy path always passes.
        // RSAPSS_PADDING throws NullPointerException unless both digest and salt length are given.
        // PSS and UNKNOWN also need the modulus size, for example 2048 for a 2048-bit key. A
        // non-RSA certificate key fails the cast with ClassCastException.
        switch (paddingType) {
            case NO_PADDING:
                rsaSignParams = new NoPaddingRsaSignParams(digestAlgName);
                break;
            case PKCS1_PADDING:
                rsaSignParams = new Pkcs1PaddingRsaSignParams(digestAlgName);
                break;
            case RSAPSS_PADDING:
                rsaSignParams = new PssPaddingRsaSignParams(Objects.requireNonNull(digestAlgName), Objects.requireNonNull(saltLenType),
                        ((RSAPublicKey) preferences.getCertificate().getPublicKey()).getModulus().bitLength());
                break;
            case UNKNOWN:
                rsaSignParams = new UnknownPaddingRsaSignParams(data.length,
                        ((RSAPublicKey) preferences.getCertificate().getPublicKey()).getModulus().bitLength());
                break;
            default:
                throw new IllegalArgumentException("Unknown padding type: " + paddingType);
        }

        // The session is built from the token found through the provider and is closed before the
        // provider, in reverse order of opening, even when signing throws.
        try (Pkcs11LibraryProvider libraryProvider = Pkcs11FacadeKt.makePkcs11LibraryProvider();
             SessionWrapper session = getSessionWrapper(preferences, getToken(libraryProvider.get(),
                     preferences.getTokenData().getSerialNumber()), context)) {
            return new RsaSigner(session, preferences.getCertificate()).signData(data, rsaSignParams);
        }
    }

    private static Pkcs11Token getToken(Pkcs11LibraryModule module, String tokenSerial)
            throws BusinessRuleException {
        Optional<Pkcs11Token> token = TokenFinder.getBySerialNumber(module, tokenSerial);
        // No token with this serial number is visible through the loaded module.
        if (!token.isPresent()) {
            throw new BusinessRuleException("Token not present");
        }
        return token.get();
    }

    private static SessionWrapper getSessionWrapper(Preferences preferences, Pkcs11Token token, Context context)
            throws ExecutionException, InterruptedException {
        // Any PIN type other than ABSENT logs in directly with the stored PIN, without any user
        // interaction.
        if (preferences.getPinType() != PinData.Type.ABSENT) {
            return new SessionWrapper.Builder(token).setPin(preferences.getPin()).login().build();
        }

        // No stored PIN: ask for it in AuthenticationActivity and block until it delivers the session,
        // then keep the PIN for the current session.
        try (AsyncResultHelper.FutureResult<SessionWrapper> futureResult =
                     OpenVpnFacade.getInstance(context).getAsyncResultHelper()
                             .createFutureResult()) {
            // The future's id lets AuthenticationActivity find the future through getFutureResult
            // and complete it. FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
            // non-activity context such as this service.
            Intent intent = new Intent(context, AuthenticationActivity.class)
                    .putExtra(OpenVpnPluginService.FUTURE_RESULT_ID, futureResult.getId())
                    .putExtra("tokenData", preferences.getTokenData())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Blocks the calling binder thread until the future completes. If the future completes
            // exceptionally, this throws ExecutionException. An interrupt throws
            // InterruptedException. Either way, the future is still closed and unregistered.
            SessionWrapper session = futureResult.get();
            // The new preferences keep the id, token data and both certificates unchanged. Only
            // the PIN data is replaced. A session without a PIN throws NullPointerException here.
            getRepository(context).putPreferences(new Preferences(preferences.getId(),
                    preferences.getTokenData(), preferences.getCertificate(),
                    preferences.getCaCertificate(), PinData.session(Objects.requireNonNull(session.getPin()))));
            return session;
        }
    }
}
