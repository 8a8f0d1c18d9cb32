/*
 * Implements the DAO on Room. Writes run inside transactions and use shared statements that are
 * reused from call to call. Synchronous reads return one entity or null, and the async reads
 * return LiveData that runs its query again whenever PreferencesTable changes. Rows are read by
 * column name and written by bind position, converted in both directions through
 * PreferencesConverters.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the PreferencesEntityDao queries on PreferencesTable, converting columns with
 * PreferencesConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferencesEntityDao_Impl implements PreferencesEntityDao {
  private final RoomDatabase __db;

  // Builds the insert statement and binds one entity to it; insert() uses it.
  private final EntityInsertionAdapter<PreferencesEntity> __insertionAdapterOfPreferencesEntity;

  // These statements are acquired for each call and released afterwards so that Room can reuse the
  // compiled SQL.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public PreferencesEntityDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreferencesEntity = new EntityInsertionAdapter<PreferencesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE replaces any existing row that conflicts on a unique or primary key instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `PreferencesTable` (`id`,`tokenData`,`certificate`,`caCertificate`,`pin`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PreferencesEntity entity) {
        // Bind positions 1 to 5 follow the column list of the query; changing the order on one
        // side only puts values in the wrong columns.
        statement.bindString(1, entity.getId());
        statement.bindBlob(2, PreferencesConverters.fromTokenData(entity.getTokenData()));
        statement.bindString(3, PreferencesConverters.fromX509Certificate(entity.getCertificate()));
        statement.bindString(4, PreferencesConverters.fromX509Certificate(entity.getCaCertificate()));
        // The pin column can hold NULL, so an absent PIN is stored as SQL NULL rather than as a
        // string.
        if (entity.getPin() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPin());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM PreferencesTable";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM PreferencesTable WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final PreferencesEntity preferences) {
    // Throws when called inside a suspending transaction, where this blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreferencesEntity.insert(preferences);
      // Marked successful only after the insert returns; if it throws, this step is skipped and
      // endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in finally, so the shared statement goes back to Room even when the delete fails.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindString(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PreferencesEntity>> getAllAsync() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PreferencesTable", 0);
    // The false argument runs the query outside a transaction; while the LiveData has active
    // observers, it runs the callable again whenever PreferencesTable is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[] {"PreferencesTable"}, false, new Callable<List<PreferencesEntity>>() {
      @Override
      @Nullable
      public List<PreferencesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count; an empty table gives an empty list,
          // never null.
          final List<PreferencesEntity> _result = new ArrayList<PreferencesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The LiveData may run the query many times, so the pooled query object is released only
        // when the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<PreferencesEntity> getByIdAsync(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PreferencesTable WHERE id=?", 1);
    _statement.bindString(1, id);
    return __db.getInvalidationTracker().createLiveData(new String[] {"PreferencesTable"}, false, new Callable<PreferencesEntity>() {
      @Override
      @Nullable
      public PreferencesEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An unknown id gives null, and the LiveData delivers that null as its value.
          return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PreferencesEntity getById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PreferencesTable WHERE id=?", 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row has this id; the query object is released after the cursor is
      // closed, even on failure.
      return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static PreferencesEntity __entityFromCursor(@NonNull final Cursor _cursor) {
    // The pin index is looked up once because both the NULL check and the read use it.
    final int _pinIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
    // Each column is found by name, so a missing column throws IllegalArgumentException instead of
    // reading the wrong index.
    return new PreferencesEntity(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        PreferencesConverters.toTokenData(_cursor.getBlob(CursorUtil.getColumnIndexOrThrow(_cursor, "tokenData"))),
        PreferencesConverters.toX509Certificate(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "certificate"))),
        PreferencesConverters.toX509Certificate(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "caCertificate"))),
        _cursor.isNull(_pinIndex) ? null : _cursor.getString(_pinIndex));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO declares no extra converter classes; it calls PreferencesConverters statically.
    return Collections.emptyList();
  }
}
