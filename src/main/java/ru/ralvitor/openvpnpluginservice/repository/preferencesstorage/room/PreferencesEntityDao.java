/*
 * Room queries on PreferencesTable: reads that return LiveData or block, a replacing insert, and
 * deletes of all rows or one id. The LiveData reads run again after writes to the table.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PreferencesEntityDao {
    @Query("SELECT * FROM PreferencesTable")
    @NonNull
    LiveData<List<PreferencesEntity>> getAllAsync();

    /**
     * Emits null while no row has this id, and emits again whenever the table changes.
     */
    @Query("SELECT * FROM PreferencesTable WHERE id=:id")
    @NonNull
    LiveData<PreferencesEntity> getByIdAsync(@NonNull String id);

    /**
     * Blocking; returns null when no row matches.
     */
    @Query("SELECT * FROM PreferencesTable WHERE id=:id")
    @Nullable
    PreferencesEntity getById(@NonNull String id);

    /**
     * REPLACE overwrites the existing row that has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull PreferencesEntity preferences);

    @Query("DELETE FROM PreferencesTable")
    void deleteAll();

    /**
     * Deleting an id that is not present has no effect.
     */
    @Query("DELETE FROM PreferencesTable WHERE id = :id")
    void deleteById(@NonNull String id);
}
