/*
 * Merges two Preferences values for the same id into a new value for the cache. storageToCache
 * combines the cached value with what was read from storage. businessRulesToCache combines it with
 * a newly computed value. In both cases the incoming side supplies the token, certificate and CA
 * certificate, and the two sides differ only in how the PIN is chosen. A null cache returns the
 * incoming value unchanged.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencescache;

import static ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData.Type.ABSENT;
import static ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData.Type.PERMANENT;
import static ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData.Type.SESSION;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;

public final class PreferencesMerger {
    private PreferencesMerger() {
    }

    @Nullable
    public static Preferences storageToCache(@Nullable Preferences cachePreferences,
                                             @Nullable Preferences storagePreferences) {
        if (cachePreferences == null) {
            return storagePreferences;
        }

        if (storagePreferences == null) {
            // A missing stored record wins over the cache, so a cached value, including any
            // session PIN, is dropped.
            return null;
        }

        // Both values must describe the same id; a mismatch throws AssertionError.
        if (!cachePreferences.getId().equals(storagePreferences.getId())) {
            throw new AssertionError("can not get here");
        }

        return new Preferences(storagePreferences.getId(), storagePreferences.getTokenData(),
                storagePreferences.getCertificate(), storagePreferences.getCaCertificate(),
                storageToCache(cachePreferences.getPinData(), storagePreferences.getPinData()));
    }

    @NonNull
    private static PinData storageToCache(@NonNull PinData cachePinData,
                                   @NonNull PinData storagePinData) {
        // A stored permanent PIN always wins. A stored ABSENT PIN replaces a cached permanent one,
        // so a PIN removed from storage leaves the cache. Any other case keeps the cached PIN; for
        // example, cache SESSION with storage ABSENT keeps the session PIN. Storage only yields
        // PERMANENT or ABSENT, because PreferencesEntity persists permanent PINs only.
        if (storagePinData.getType() == PERMANENT
                || (storagePinData.getType() == ABSENT && cachePinData.getType() == PERMANENT)) {
            return storagePinData;
        } else {
            return cachePinData;
        }
    }

    @NonNull
    public static Preferences businessRulesToCache(
            @Nullable Preferences cachePreferences,
            @NonNull Preferences businessRulesPreferences) {
        if (cachePreferences == null) {
            return businessRulesPreferences;
        }

        if (!cachePreferences.getId().equals(businessRulesPreferences.getId())) {
            throw new AssertionError("can not get here");
        }

        // Keep the session PIN when the token is the same and the new preferences carry no PIN
        boolean useCachedPin =
                businessRulesPreferences.getTokenData().equals(cachePreferences.getTokenData())
                && cachePreferences.getPinType() == SESSION
                && businessRulesPreferences.getPinType() == ABSENT;

        // Apart from the kept session PIN, every field comes from the business-rules value. A
        // changed token therefore drops the cached session PIN.
        return new Preferences(businessRulesPreferences.getId(),
                businessRulesPreferences.getTokenData(),
                businessRulesPreferences.getCertificate(),
                businessRulesPreferences.getCaCertificate(),
                useCachedPin ? cachePreferences.getPinData() : businessRulesPreferences.getPinData());
    }
}
