/*
 * Reads one stored message from the local "msg_db" database: DatabaseHelper supplies a cursor for
 * the given flag, the "string" column of its first row is returned, and the cursor and helper are
 * closed afterwards; null comes back when there is no row or the read fails.
 */
package com.evnonor.tools;

import android.content.Context;
import android.database.Cursor;

import com.evnonor.Common;

public class LocalTools {

    /**
     * 获取本地存储的消息
     *
     * @param context Context
     * @param flag    取消息的标志
     * @param version 取消息的版本
     * @return String
     */
    public static String getLocalMsg(Context context, int flag, String version) {
        String string = null;
        DatabaseHelper dbHelper = new DatabaseHelper(context, "msg_db", null, 1);
        // The cursor may be null or empty, so both are checked before reading, and cleanup below
        // still runs in either case.
        Cursor cursor = dbHelper.getCursor(flag);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                version = cursor.getString(cursor.getColumnIndex("version"));
                string = cursor.getString(cursor.getColumnIndex("string"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Common.closeCursor(cursor);
        dbHelper.close();
        return string;
    }

}
