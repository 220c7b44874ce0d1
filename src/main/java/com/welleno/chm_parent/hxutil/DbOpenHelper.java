/*
 * Holds one shared SQLite helper for the app database, created lazily on the application context,
 * and checks whether a table exists in sqlite_master. onCreate and onUpgrade do nothing, so tables
 * appear only when callers create them.
 */
package com.welleno.chm_parent.hxutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，表由各Dao在第一次使用时创建
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chm_parent.db";
    private static final int DATABASE_VERSION = 1;

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps the static singleton from holding on to an
            // activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 判断表是否存在
     */
    public boolean tabIsExist(String tableName) {
        if (tableName == null) {
            return false;
        }
        // The database is shared by every Dao, so only the cursor is closed here.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{tableName.trim()});
        try {
            // count(*) yields one row; the result is true only when that count is above zero.
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
