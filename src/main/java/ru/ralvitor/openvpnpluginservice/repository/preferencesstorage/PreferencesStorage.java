/*
 * Wraps a process-wide Room database that holds Preferences rows. It offers a blocking write and a
 * blocking read, a LiveData read that updates when the row changes, and random id generation.
 * Writes go through PreferencesEntity, which keeps only a permanent PIN, so a read returns a PIN
 * that is either permanent or absent. Room's default rules apply, so the blocking calls must run
 * off the main thread.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room.PreferencesDatabase;
import ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room.PreferencesEntity;

public class PreferencesStorage {
    /**
     * Number of random bytes in an id, not characters; the encoded id is 86 characters.
     */
    private static final int ID_LENGTH = 64;
    /**
     * Holds the single instance once getInstance has built it.
     */
    private static final AtomicReference<PreferencesStorage> sInstance = new AtomicReference<>();

    @NonNull
    private final PreferencesDatabase mPreferencesDB;

    private PreferencesStorage(@NonNull Context context) {
        mPreferencesDB = Room
                .databaseBuilder(context, PreferencesDatabase.class, "PreferencesDatabase")
                .build();
    }

    @NonNull
    public static PreferencesStorage getInstance(@NonNull Context context) {
        if (sInstance.get() == null) {
            synchronized (PreferencesStorage.class) {
                if (sInstance.get() == null) {
                    // Built from the application context, so the singleton does not keep the
                    // caller's context alive. The lock stops two threads from both building the
                    // database.
                    sInstance.set(new PreferencesStorage(context.getApplicationContext()));
                }
            }
        }

        return sInstance.get();
    }

    public void putPreferences(@NonNull Preferences preferences) {
        // Uses the REPLACE strategy, so storing an existing id overwrites the whole row.
        mPreferencesDB.getPreferencesEntityDao().insert(PreferencesEntity.fromPreferences(preferences));
    }

    @Nullable
    public Preferences getPreferences(@NonNull String id) {
        PreferencesEntity entity = mPreferencesDB.getPreferencesEntityDao().getById(id);
        // Null when no row has this id.
        return entity != null ? entity.toPreferences() : null;
    }

    @NonNull
    public LiveData<Preferences> getPreferencesAsync(@NonNull String id) {
        // Maps each emitted row to Preferences and passes null through when the row is missing or
        // has been deleted.
        return Transformations.map(
                mPreferencesDB.getPreferencesEntityDao().getByIdAsync(id),
                (Function1<PreferencesEntity, Preferences>) entity -> entity != null ? entity.toPreferences() : null);
    }

    @NonNull
    public String generateId() {
        byte[] buffer = new byte[ID_LENGTH];
        new SecureRandom().nextBytes(buffer);
        // 64 bytes make 21 full 3-byte groups (84 characters) plus one byte (2 characters), which
        // gives 86 URL-safe characters with no padding and no line breaks.
        return Base64.encodeToString(buffer, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
