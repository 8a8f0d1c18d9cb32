/*
 * Maps one Preferences value to and from a row of PreferencesTable. Before a value is written, any
 * PIN that is not permanent is dropped. A row read back yields a permanent PIN when the column is
 * set and an absent one when it is null. Session PINs therefore never reach the database. For
 * example, a session PIN is stored as null and read back as ABSENT.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.security.cert.X509Certificate;
import java.util.Objects;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.TokenData;

/**
 * Table name must match the name used in the schema, validation and DAO queries.
 */
@Entity(tableName = "PreferencesTable")
public class PreferencesEntity {
    @NonNull
    @PrimaryKey
    private final String id;

    /**
     * Stored in a BLOB column; needs a registered type converter.
     */
    @NonNull
    @ColumnInfo
    private final TokenData tokenData;

    /**
     * Both certificates are stored in TEXT columns through a type converter.
     */
    @NonNull
    @ColumnInfo
    private final X509Certificate certificate;

    @NonNull
    @ColumnInfo
    private final X509Certificate caCertificate;

    /**
     * Holds a permanent PIN or null; a null value stands for an absent PIN.
     */
    @Nullable
    @ColumnInfo
    private final String pin;

    /**
     * Every field except pin must be non-null, otherwise the constructor throws
     * NullPointerException.
     */
    PreferencesEntity(@NonNull String id, @NonNull TokenData tokenData,
                      @NonNull X509Certificate certificate,
                      @NonNull X509Certificate caCertificate,
                      @Nullable String pin) {
        this.id = Objects.requireNonNull(id);
        this.tokenData = Objects.requireNonNull(tokenData);
        this.certificate = Objects.requireNonNull(certificate);
        this.caCertificate = Objects.requireNonNull(caCertificate);
        this.pin = pin;
    }

    private PreferencesEntity(@NonNull Preferences preferences) {
        id = Objects.requireNonNull(preferences.getId());
        tokenData = Objects.requireNonNull(preferences.getTokenData());
        certificate = Objects.requireNonNull(preferences.getCertificate());
        caCertificate = Objects.requireNonNull(preferences.getCaCertificate());
        // A session PIN or an absent PIN is stored as null.
        pin = PinData.Type.PERMANENT == preferences.getPinType() ?
                preferences.getPin() : null;
    }

    @NonNull
    public static PreferencesEntity fromPreferences(@NonNull Preferences preferences) {
        return new PreferencesEntity(preferences);
    }

    @NonNull
    public Preferences toPreferences() {
        return new Preferences(getId(), tokenData, certificate, caCertificate, makePinData());
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public TokenData getTokenData() {
        return tokenData;
    }

    @NonNull
    public X509Certificate getCertificate() {
        return certificate;
    }

    @NonNull
    public X509Certificate getCaCertificate() {
        return caCertificate;
    }

    @Nullable
    public String getPin() {
        return pin;
    }

    @NonNull
    private PinData makePinData() {
        // Turns any non-null stored value, including an empty string, into a permanent PIN.
        return pin != null ? PinData.permanent(pin) : PinData.absent();
    }
}
