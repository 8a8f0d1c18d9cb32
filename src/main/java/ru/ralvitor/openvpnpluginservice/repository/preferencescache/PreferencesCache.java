/*
 * Keeps one shared, observable Preferences holder for each id in a concurrent map and creates the
 * holder the first time an id is asked for. Every caller that asks for the same id gets the same
 * holder, even when calls come from several threads at once.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencescache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.mutable.MutableBoolean;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.openvpnpluginservice.utility.observable.MutableObservableData;

public class PreferencesCache {
    /**
     * Maps each id to its holder; nothing in this class removes entries.
     */
    @NonNull
    private final ConcurrentHashMap<String, MutableObservableData<Preferences>> mPreferences = new ConcurrentHashMap<>();

    @Nullable
    public MutableObservableData<Preferences> ensurePreferences(@NonNull String id) {
        // Passes a flag that is then ignored, for callers that do not need to know whether the
        // holder was just created.
        return ensurePreferences(id, new MutableBoolean());
    }

    @Nullable
    public MutableObservableData<Preferences> ensurePreferences(@NonNull String id,
                                                                @NonNull org.apache.commons.lang3.mutable.MutableBoolean created) {
        // Reset first so the flag reads false on both paths that return an existing holder.
        created.setFalse();
        MutableObservableData<Preferences> preferencesData = mPreferences.get(id);
        if (preferencesData != null) {
            return preferencesData;
        }
        MutableObservableData<Preferences> newPreferencesData = new MutableObservableData<>();
        // putIfAbsent handles a race where two threads both miss in get: only one insert wins, and
        // the other thread returns the winner's holder with its flag left false.
        MutableObservableData<Preferences> existingPreferencesData =
                mPreferences.putIfAbsent(id, newPreferencesData);
        if (existingPreferencesData == null) {
            created.setTrue();
            return newPreferencesData;
        }
        return existingPreferencesData;
    }
}
