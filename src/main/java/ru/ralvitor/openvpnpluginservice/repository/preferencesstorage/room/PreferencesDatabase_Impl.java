/*
 * Gives the concrete PreferencesDatabase that Room opens. Its open helper creates the table and a
 * master table that stores the identity hash. When an existing file is opened, the helper checks
 * its schema against the expected columns. The invalidation tracker watches PreferencesTable, so
 * LiveData queries re-run after writes. The DAO is created lazily, once per database object.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferencesDatabase_Impl extends PreferencesDatabase {
  /**
   * Volatile so that the unlocked first check in getPreferencesEntityDao sees a fully built DAO.
   */
  private volatile PreferencesEntityDao _preferencesEntityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash passed below must equal the value written into
    // room_master_table, or opening fails with a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // pin is the only column without NOT NULL, which matches the nullable pin field. id is the
        // primary key, so inserting an existing id goes through the DAO's conflict rule.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PreferencesTable` (`id` TEXT NOT NULL, `tokenData` BLOB NOT NULL, `certificate` TEXT NOT NULL, `caCertificate` TEXT NOT NULL, `pin` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the master table at a single row when this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b8c69e4d8aa56e8b52308a620989ea32')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table, then tells registered callbacks that a destructive migration took
        // place.
        _db.execSQL("DROP TABLE IF EXISTS `PreferencesTable`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is set up, because the
        // tracker works against it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns as name, type, not-null flag, primary key position (1 for id, 0 for
        // columns outside the key) and default. These values must stay in step with the CREATE
        // TABLE statement above.
        final HashMap<String, TableInfo.Column> _columnsPreferencesTable = new HashMap<String, TableInfo.Column>(5);
        _columnsPreferencesTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferencesTable.put("tokenData", new TableInfo.Column("tokenData", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferencesTable.put("certificate", new TableInfo.Column("certificate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferencesTable.put("caCertificate", new TableInfo.Column("caCertificate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreferencesTable.put("pin", new TableInfo.Column("pin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreferencesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreferencesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreferencesTable = new TableInfo("PreferencesTable", _columnsPreferencesTable, _foreignKeysPreferencesTable, _indicesPreferencesTable);
        final TableInfo _existingPreferencesTable = TableInfo.read(_db, "PreferencesTable");
        // Any difference from the table found on disk returns a failure that includes both
        // descriptions, and opening the database then fails.
        if (! _infoPreferencesTable.equals(_existingPreferencesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "PreferencesTable(ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room.PreferencesEntity).\n"
                  + " Expected:\n" + _infoPreferencesTable + "\n"
                  + " Found:\n" + _existingPreferencesTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b8c69e4d8aa56e8b52308a620989ea32", "523efe7082e2ca5a43f24f66d0c350d2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches PreferencesTable alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PreferencesTable");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PreferencesTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended, whether or not it committed. It checkpoints the
      // write-ahead log and then vacuums to reclaim space. VACUUM cannot run inside a transaction,
      // so it is skipped when an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs, so Room can check that each one is supplied.
    _typeConvertersMap.put(PreferencesEntityDao.class, PreferencesEntityDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and no auto-migrations exist for version 1.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public PreferencesEntityDao getPreferencesEntityDao() {
    // Double-checked lazy creation: only the first call takes the lock, and any later call returns
    // the same DAO.
    if (_preferencesEntityDao != null) {
      return _preferencesEntityDao;
    } else {
      synchronized(this) {
        if(_preferencesEntityDao == null) {
          _preferencesEntityDao = new PreferencesEntityDao_Impl(this);
        }
        return _preferencesEntityDao;
      }
    }
  }
}
