/*
 * Stores one text answer per key, with its save time, in the cache table of dd_cache.db, and reads
 * it back.
 */
package com.alsavo.ui.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsavo.commons.dbbean.DDCacheBean;

/**
 * Answers kept in a SQLite table, one row a key.
 */
public class DDCacheUtils {

    public static SQLiteDatabase open(Context context) {
        // Version 1: the table is made when the file is first created; the helper is not kept, so
        // DDUIApplication.getDb holds on to the opened database.
        return new SQLiteOpenHelper(context, "dd_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, data TEXT, savetime TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** Null when nothing is saved under the key. */
    public static DDCacheBean readCache(SQLiteDatabase db, String key) {
        // The key is bound as a parameter, and the cursor is closed even when reading throws.
        Cursor cursor = db.rawQuery("SELECT data, savetime FROM cache WHERE cache_key = ?", new String[] { key });
        try {
            return cursor.moveToFirst() ? new DDCacheBean(key, cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Replaces what was saved under the bean's key. */
    public static void saveCache(SQLiteDatabase db, DDCacheBean bean) {
        ContentValues values = new ContentValues();
        values.put("cache_key", bean.getKey());
        values.put("data", bean.getData());
        values.put("savetime", bean.getSavetime());
        // cache_key is the primary key, so REPLACE drops the old row and inserts the new one.
        db.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
