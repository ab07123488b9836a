/*
 * Creates and opens the SQLite database sysmessage.db at schema version 2, holding one message
 * table. Each row has an autoincrement _id, and datetime is UNIQUE, which makes
 * MessageDBUtil.Insert reject a second message with the same datetime.
 */
package com.evnonor.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息表操作
 *
 */
public class MessageHelper extends SQLiteOpenHelper {

	public static String DB_NAME = "sysmessage.db";
	
	public static String TABLE_NAME = "message";

	public static final String sys_id = "_id";
	
	public static final String sys_title = "title";
	
	public static final String sys_msg = "content";
	
	public static final String sys_ver = "msgversion";
	
	public static final String sys_state = "state";
	
	public static final String sys_date = "datetime";
	
	public static final String sys_type = "type";//信息类型 6：系统信息 7：配置信息12：公告信息13：服务信息

	public MessageHelper(Context context) {
		// Version 2 is passed to SQLiteOpenHelper; since onUpgrade does nothing, a database
		// created at an older version keeps its old table layout.
		super(context, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String msgSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + sys_id
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ sys_type + " TEXT, "
				+ sys_date + " TEXT UNIQUE , "
				+ sys_title+" TEXT , "
				+ sys_state+" INTEGER , "
				+ sys_ver + " TEXT , "
				+ sys_msg + " TEXT " + "  )";
		db.execSQL(msgSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
