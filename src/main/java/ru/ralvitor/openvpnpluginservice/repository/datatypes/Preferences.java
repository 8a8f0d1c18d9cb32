/*
 * Holds one immutable record that ties an id to a token, a certificate pair and a PIN. getMetaData
 * turns it into the Bundle that is handed back to the host. The constructor checks every field for
 * null, so only getPin can return null.
 */
package ru.ralvitor.openvpnpluginservice.repository.datatypes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.cert.X509Certificate;
import java.util.Objects;

import ru.ralvitor.openvpnpluginservice.utility.X509Utility;

/**
 * What the host's alias (the id) stands for: the token, the chosen certificate with its CA
 * certificate, and the PIN if one is kept.
 */
public final class Preferences {
    /**
     * Keys of the Bundle built by getMetaData; the host reads the alias and the description under
     * these names.
     */
    private static final String KEY_ALIAS = "de.blinkt.openvpn.api.KEY_ALIAS";
    private static final String KEY_DESCRIPTION = "de.blinkt.openvpn.api.KEY_DESCRIPTION";

    @NonNull
    private final String mId;
    @NonNull
    private final TokenData mTokenData;
    @NonNull
    private final X509Certificate mCertificate;
    @NonNull
    private final X509Certificate mCaCertificate;
    @NonNull
    private final PinData mPinData;

    public Preferences(@NonNull String id, @NonNull TokenData tokenData,
                       @NonNull X509Certificate certificate, @NonNull X509Certificate caCertificate,
                       @NonNull PinData pinData) {
        // Every argument is required: a null throws NullPointerException and no instance is made.
        mId = Objects.requireNonNull(id);
        mTokenData = Objects.requireNonNull(tokenData);
        mCertificate = Objects.requireNonNull(certificate);
        mCaCertificate = Objects.requireNonNull(caCertificate);
        mPinData = Objects.requireNonNull(pinData);
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public TokenData getTokenData() {
        return mTokenData;
    }

    @NonNull
    public X509Certificate getCertificate() {
        return mCertificate;
    }

    @NonNull
    public X509Certificate getCaCertificate() {
        return mCaCertificate;
    }

    @NonNull
    public PinData getPinData() {
        return mPinData;
    }

    @NonNull
    public PinData.Type getPinType() {
        return mPinData.getType();
    }

    /**
     * Null exactly when the PIN type is ABSENT, since PinData allows a null PIN only there.
     */
    @Nullable
    public String getPin() {
        return mPinData.getPin();
    }

    /**
     * The alias and a description (certificate name and token label) in the host's keys.
     */
    @NonNull
    public Bundle getMetaData() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALIAS, mId);
        // The label is trimmed first, e.g. common name "user1" and label "Token 1   " give "user1
        // (Token 1)".
        bundle.putString(KEY_DESCRIPTION, X509Utility.getCertificateCommonName(mCertificate)
                + " (" + mTokenData.getLabel().trim() + ")");
        return bundle;
    }
}
