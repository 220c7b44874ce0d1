/*
 * Caches user id, name and picture in a local SQLite table through the shared DbOpenHelper.
 * saveUserBasics creates the table when it is missing and inserts a map of users in one
 * transaction. getUserBasics turns a comma-separated id string into bound query parameters and
 * returns the matching rows keyed by id. Reads return null until a save has created the table.
 */
package com.welleno.chm_parent.hxutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welleno.chm_parent.hxutil.doman.UserHx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地存储用户信息
 */
public class UserBasicDao {
    public static final String TABLE_NAME = "userhx";
    public static final String USER_ID = "id";
    public static final String USER_NAME = "name";
    public static final String USER_PIC = "pic";

    /**
     * Id is the text primary key, so inserting an id that is already stored fails.
     */
    private static final String USER_BASIC_TABLE = "CREATE TABLE "
            + TABLE_NAME + " (" + USER_ID
            + " TEXT PRIMARY KEY, " + USER_NAME
            + " TEXT, " + USER_PIC
            + " TEXT ) ";

    private DbOpenHelper dbHelper;

    public UserBasicDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    public void createtable(SQLiteDatabase db) {
        db.execSQL(USER_BASIC_TABLE);
    }

    /**
     * 根据用户id获得用户信息，表不存在时返回null
     *
     * @param userId 逗号分隔的用户id列表
     */
    public HashMap<String, UserHx> getUserBasics(String userId) {
        HashMap<String, UserHx> userBean = null;
        // Without the table nothing is queried and null is returned, unlike the empty map that a
        // query with no matches gives.
        if (dbHelper.tabIsExist(TABLE_NAME)) {
            List<String> ids = splitIds(userId);
            // Builds one ? per id so the ids are bound as parameters rather than pasted into the
            // SQL; for example, three ids give "?,?,?".
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            String sql = "select * from " + TABLE_NAME + " where "
                    + USER_ID + " in (" + placeholders + ")";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            userBean = new HashMap<>();
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, ids.toArray(new String[ids.size()]));
                while (cursor.moveToNext()) {
                    // The id is read as an int, and its decimal text becomes the map key.
                    int id = cursor.getInt(cursor
                            .getColumnIndex(USER_ID));
                    String name = cursor.getString(cursor
                            .getColumnIndex(USER_NAME));
                    String strpic = cursor.getString(cursor
                            .getColumnIndex(USER_PIC));
                    UserHx contact = new UserHx();
                    contact.setId(id);
                    contact.setName(name);
                    contact.setPic(strpic);
                    userBean.put(id + "", contact);
                }
                cursor.close();
            }
        }
        return userBean;
    }

    /**
     * Splits on commas, trims each part, strips one pair of enclosing single quotes and drops
     * empty parts. For example, " '12', 34,,'' " gives ["12", "34"], and null gives an empty list.
     */
    private static List<String> splitIds(String userId) {
        List<String> ids = new ArrayList<>();
        if (userId == null) {
            return ids;
        }
        for (String part : userId.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 保存用户信息
     *
     * @param usermap HashMap<String, UserHx>
     */
    public void saveUserBasics(HashMap<String, UserHx> usermap) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!dbHelper.tabIsExist(TABLE_NAME)) {
            createtable(db);
        }
        // Plain INSERT: an id clash throws from execute, the finally block then ends the
        // transaction without the success mark, and no row of the batch is kept.
        String sql = "INSERT INTO " + TABLE_NAME + " (" + USER_ID + ", " + USER_NAME
                + "," + USER_PIC + ") VALUES (?,?,?)";
        // 开始插入
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            // Map keys are not used; each row takes its id from the UserHx itself. bindString
            // rejects null, so every user needs an id, a name and a pic.
            for (String key : usermap.keySet()) {
                UserHx userHx = usermap.get(key);
                stmt.bindString(1, userHx.getId().toString());
                stmt.bindString(2, userHx.getName());
                stmt.bindString(3, userHx.getPic());
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }
}
