/*
 * Declares the Room database: one table built from PreferencesEntity at schema version 1, with
 * PreferencesConverters registered to map its token and certificate fields to columns.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {PreferencesEntity.class}, version = 1)
@TypeConverters(PreferencesConverters.class)
public abstract class PreferencesDatabase extends RoomDatabase {
    @NonNull
    public abstract PreferencesEntityDao getPreferencesEntityDao();
}
