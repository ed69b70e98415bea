/*
 * Persists string key-value pairs in one SQLite table through static methods that share one
 * writable database opened by init. init must run before the other methods; until then mDatabase
 * is null. The resulting NullPointerException is caught and only logged, so getItem returns "" and
 * writes are dropped.
 */
package org.ixbetra.SDK;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IxbetraLocalStorage {
    private static final String TAG = "[IxbetraSDK]";

    private static DBOpenHelper mDBOpendHelper = null;
    private static SQLiteDatabase mDatabase = null;
    private static final String DATABASE_NAME = "ixbetra.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "data";

    private static class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // key is the primary key, so the table holds at most one row per key.
            db.execSQL("CREATE TABLE IF NOT EXISTS data(key TEXT PRIMARY KEY,value TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With DATABASE_VERSION at 1, this runs only if a stored version is lower, and it only
            // logs.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
        }
    }

    public static void init(Context ctx) {
        mDBOpendHelper = new DBOpenHelper(ctx);
        // Creates the file on first open, which triggers onCreate and so the table.
        mDatabase = mDBOpendHelper.getWritableDatabase();
    }

    public static String getItem(String key) {
        String value = null;
        try {
            // The key is passed as a bound argument, so its text is never spliced into the SQL.
            Cursor cursor = mDatabase.rawQuery("select value from " + TABLE_NAME + " where key=?", new String[]{key});
            while(cursor.moveToNext()){
                // Keeps the first row found; a second row is only logged and ends the loop.
                if (value != null) {
                    Log.e(TAG, "The key contains more than one value.");
                    break;
                } else {
                    value = cursor.getString(cursor.getColumnIndex("value"));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing key, a stored NULL and a failed query all return "", so callers cannot tell
        // them apart from a stored empty string.
        if (value == null) {
            value = "";
        }

        return value;
    }

    public static void removeItem(String key) {
        try {
            mDatabase.execSQL("delete from " + TABLE_NAME + " where key=?", new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setItem(String key, String value) {
        try {
            // REPLACE deletes any row with the same key and then inserts, so it acts as an
            // insert-or-update.
            mDatabase.execSQL("replace into " + TABLE_NAME + "(key,value)values(?,?)", new Object[]{key, value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
