/*
 * Stores strings encrypted with AES in a local SQLite table, looked up by Base64 forms of a fixed
 * app identifier and a caller-supplied public key. The lifecycle onCreate builds the database
 * helper and derives the AES key from the device's ANDROID_ID and build fingerprint; both must
 * exist before saveKey or readKey is called. onDestroy closes and clears the helper. saveKey
 * deletes any matching row, encrypts in CBC mode under a fresh 16-byte IV and inserts the
 * ciphertext with its IV; readKey finds the row and decrypts it. Failures surface as
 * KeyStorageException.
 */
package ru.ralvitor.service.keystorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.ralvitor.service.exception.KeyStorageException;

public class KeyStorage implements DefaultLifecycleObserver {

    public KeyStorage() {
    }

    private static final String UNIVERSAL_APP_IDENTIFIER = "RALVITOR";

    //---------------------------------------------------------
    // Cipher algorithm
    private static final String KEY_ALGORITHM = "AES";
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String CIPHER_ALGORITHM_ECB = "AES/ECB/PKCS5Padding";
    private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";
    private static final String HASH_ALGORITHM = "SHA-256";

    /**
     * SHA-256 gives 32 bytes, so the key is AES-256. The hash covers the ANDROID_ID bytes when
     * present, then the fingerprint. Stored entries decrypt correctly only while both inputs stay
     * the same.
     */
    private static KeySpec getKey(Context context) throws Exception {
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        if (androidId != null) {
            digest.update(androidId.getBytes());
        }
        String fingerPrint = Build.FINGERPRINT;
        digest.update(fingerPrint.getBytes());
        byte[] hash = digest.digest();

        return new SecretKeySpec(hash, KEY_ALGORITHM);
    }


    /**
     * Returns 16 bytes, the AES block size, which saveKey uses as the CBC IV.
     */
    private static byte[] generateRandom() throws GeneralSecurityException {
        SecureRandom secureRandom = SecureRandom.getInstance(RANDOM_ALGORITHM);
        byte[] result = new byte[16];
        secureRandom.nextBytes(result);
        return result;
    }
    //---------------------------------------------------------
    // Database
    private static final String DATABASE_NAME = "keys.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_KEYS = "keys";

    private static final String COLUMN_APP_ID = "app_id";

    private static final String COLUMN_PKEY = "pkey";

    private static final String COLUMN_KEY = "key";

    private static final String COLUMN_DATA = "data";

    private static final String COLUMN_ID = "_id";

    /**
     * The key column holds the ciphertext and the nullable data column holds the IV; a row with
     * null data is decrypted in ECB mode.
     */
    private static final String DATABASE_CREATE =
        "create table " + TABLE_KEYS + " " +
        "("
            +  COLUMN_ID + " integer primary key autoincrement, "
            +  COLUMN_APP_ID + " text not null,"
            +  COLUMN_PKEY + " text not null,"
            +  COLUMN_KEY + " blob not null,"
            +  COLUMN_DATA + " blob "
        + ");";

    private static final String DATABASE_DROP =
            "drop table " + TABLE_KEYS  + " "+ ";";

    private static final String DATABASE_INSERT_FORMAT = "insert into "
            + TABLE_KEYS  + " (" + COLUMN_APP_ID + ", " + COLUMN_PKEY+ ", " + COLUMN_KEY
            + ", " + COLUMN_DATA + ") values (?,?,?,?);";

    /**
     * Values are placed inside quoted literals; callers pass only Base64 URL-safe text, whose
     * alphabet contains no quote characters.
     */
    private static final String DATABASE_GET_FORMAT = "select " + COLUMN_APP_ID + "," + COLUMN_PKEY+ ","
            + COLUMN_KEY + "," + COLUMN_DATA  +  " from " + TABLE_KEYS
            + " where (" + COLUMN_APP_ID + " = '%s'" + " and " + COLUMN_PKEY + " = '%s'"  + ");";

    private static final String DATABASE_DELETE_FORMAT = "delete " + " from " + TABLE_KEYS  +
            " where (" + COLUMN_APP_ID + " = '%s'" + " and " + COLUMN_PKEY + " = '%s'"  + ");";

    private KeySpec mEncKey;

    static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        /**
         * A version change drops and recreates the table, which discards every stored entry.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DATABASE_DROP);
            onCreate(db);
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // The owner must be a Context, such as an activity or service; this cast sits outside the
        // try, so a ClassCastException propagates as it is.
        Context context = (Context) owner;
        try {
            mDbHelper = new DbHelper(context);
            mEncKey = getKey(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // After this, saveKey and readKey reach a null helper; that NullPointerException is caught
        // and reported as the general error code.
        mDbHelper.close();
        mDbHelper = null;
    }

    /**
     * The lock covers only obtaining the database; queries and statements run outside it.
     */
    private synchronized SQLiteDatabase getDB_rw() {
        return mDbHelper.getWritableDatabase();
    }
    private synchronized SQLiteDatabase getDB_r() {
        return mDbHelper.getReadableDatabase();
    }

    private DbHelper mDbHelper;

    /**
     * Encodes the default-charset bytes as URL-safe Base64. Save and read encode the same way, so
     * lookup values match stored ones. A null argument throws NullPointerException.
     */
    private String encodeString(String data) {
        return new String(Base64.encode(data.getBytes(), Base64.URL_SAFE));
    }

    /**
     * A non-null IV selects AES/CBC, null selects AES/ECB. PKCS5 padding rounds up to whole
     * 16-byte blocks: 3 bytes give 16 and 16 bytes give 32.
     */
    private byte[] encodeData(byte[] data, byte[] d2) throws GeneralSecurityException {
        Cipher cp;
        if(d2!=null) {
            cp = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cp.init(Cipher.ENCRYPT_MODE, (Key) mEncKey, new IvParameterSpec(d2));
        } else {
            cp = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
            cp.init(Cipher.ENCRYPT_MODE, (Key) mEncKey);
        }
        return cp.doFinal(data);
    }

    /**
     * Mirrors encodeData; the key and IV must be the ones used to encrypt.
     */
    private byte[] decodeData(byte[] data, byte[] iv) throws GeneralSecurityException {
        Cipher cp;
        if(iv!=null) {
            cp = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cp.init(Cipher.DECRYPT_MODE, (Key) mEncKey, new IvParameterSpec(iv));
        } else {
            cp = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
            cp.init(Cipher.DECRYPT_MODE, (Key) mEncKey);
        }
        return cp.doFinal(data);
    }

    public void saveKey(String publicKey, String dataString) throws KeyStorageException {
        try {
            // Rejects null data, and empty data when the public key is null or empty. A null key
            // with non-empty data passes this check but fails in encodeString, which still ends as
            // the general error.
            if(dataString ==null || ((publicKey ==null || publicKey.isEmpty()) && dataString.isEmpty())) {
                throw new KeyStorageException();
            }
            String app_id = encodeString(UNIVERSAL_APP_IDENTIFIER);
            String pkey = encodeString(publicKey);
            String SQLiteQuery = String.format(DATABASE_GET_FORMAT, app_id, pkey);

            // An existing record for the same key is replaced
            try (Cursor cursor = getDB_r().rawQuery(SQLiteQuery, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Deletes every row for the pair, so a successful insert leaves exactly
                        // one.
                        String deleteQuery = String.format(DATABASE_DELETE_FORMAT, app_id, pkey);
                        try (SQLiteStatement deleteStatement = getDB_rw().compileStatement(deleteQuery)) {
                            deleteStatement.executeUpdateDelete();
                        }
                    }
                }
            }

            // A fresh IV on each save makes equal strings encrypt differently; the IV is stored
            // alongside the ciphertext for readKey.
            byte[] iv = generateRandom();
            byte[] enc = encodeData(dataString.getBytes(), iv);
            try (SQLiteStatement statement = getDB_rw().compileStatement(DATABASE_INSERT_FORMAT)) {
                statement.clearBindings();
                statement.bindString(1, app_id);
                statement.bindString(2, pkey);
                statement.bindBlob(3, enc);
                statement.bindBlob(4, iv);
                statement.executeInsert();
            }
        } catch (Exception e) {
            // Every failure, including SQL, crypto and the validation throw above, becomes
            // ERROR_CODE_GENERAL and the cause is dropped.
            throw new KeyStorageException();
        }
    }

    public String readKey(String publicKey)  throws KeyStorageException {
        try {
            String app_id = encodeString(UNIVERSAL_APP_IDENTIFIER);
            String pkey = encodeString(publicKey);
            String SQLiteQuery = String.format(DATABASE_GET_FORMAT, app_id, pkey);

            try (Cursor cursor = getDB_r().rawQuery(SQLiteQuery, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        byte[] values = cursor.getBlob(cursor.getColumnIndex(COLUMN_DATA));
                        byte[] enc = cursor.getBlob(cursor.getColumnIndex(COLUMN_KEY));
                        // The data column is the IV. The decrypted bytes become a string in the
                        // default charset.
                        return new String(decodeData(enc, values));
                    }
                }
            }
        } catch (Exception e) {
            throw new KeyStorageException();
        }

        // Reached only when no row matched. This line is outside the try, so it keeps the
        // not-found code instead of being rewrapped.
        throw new KeyStorageException(KeyStorageException.ERROR_KEY_NOT_FOUND);
    }
}
