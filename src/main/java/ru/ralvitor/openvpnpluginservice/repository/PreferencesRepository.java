package ru.ralvitor.openvpnpluginservice.repository;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.mutable.MutableBoolean;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.openvpnpluginservice.repository.preferencescache.PreferencesCache;
import ru.ralvitor.openvpnpluginservice.repository.preferencescache.PreferencesMerger;
import ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.PreferencesStorage;
import ru.ralvitor.openvpnpluginservice.utility.observable.MutableObservableData;

/**
 * Preferences by id: storage (Room) merged with the process cache, which also keeps session PINs.
 * Storage is used only on the executor, so reads come after the writes queued before them and
 * never run on the main thread.
 */
public class PreferencesRepository {
    @NonNull
    private final PreferencesStorage mStorage;
    @NonNull
    private final PreferencesCache mCache;
    @NonNull
    private final ExecutorService mExecutor;

    public PreferencesRepository(@NonNull PreferencesStorage storage, @NonNull PreferencesCache cache,
                                 @NonNull ExecutorService executor) {
        mStorage = storage;
        mCache = cache;
        mExecutor = executor;
    }

    /**
     * Blocks until storage has been read.
     */
    @NonNull
    public Optional<Preferences> getPreferences(@NonNull String id) {
        Preferences storagePreferences;
        try {
            storagePreferences = mExecutor.submit(() -> mStorage.getPreferences(id)).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
        MutableObservableData<Preferences> cached = mCache.ensurePreferences(id, new MutableBoolean());
        synchronized (cached) {
            Preferences merged = PreferencesMerger.storageToCache(cached.getValue(), storagePreferences);
            cached.setValue(merged);
            return Optional.ofNullable(merged);
        }
    }

    /**
     * The cache is updated at once; storage is written on the executor.
     */
    public void putPreferences(@NonNull Preferences preferences) {
        MutableObservableData<Preferences> cached = mCache.ensurePreferences(preferences.getId());
        synchronized (cached) {
            cached.setValue(PreferencesMerger.businessRulesToCache(cached.getValue(), preferences));
        }
        mExecutor.execute(() -> mStorage.putPreferences(preferences));
    }
}
