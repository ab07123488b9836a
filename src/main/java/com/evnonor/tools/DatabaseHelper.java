/*
 * Stores one row per integer type in the msg_db table, holding a version string and JSON text.
 * Each helper method opens the database through SQLiteOpenHelper on every call, and an upgrade
 * drops the table and recreates it empty, so stored rows are lost when the version passed to the
 * constructor rises.
 */
package com.evnonor.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 自己写的数据库操作
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/** 用于存放对应的类型,类型 int;类型版本; 类型对应的json数据;*/
	public static final String table_name = "msg_db", str_type = "type", // 类型
			 str_ver = "version",// 类型版本 
			 str_msg = "string";// 类型对应的json数据

	/**
	 * 创建数据库帮助类
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type is the INTEGER PRIMARY KEY, so each type has at most one row.
		String msg_table = "CREATE TABLE IF NOT EXISTS " + table_name + " ("
				+ str_type + " INTEGER PRIMARY KEY, " + str_ver + " TEXT, " + str_msg
				+ " TEXT" + ")";
		db.execSQL(msg_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String drop = "DROP TABLE IF EXISTS " + table_name;
			db.execSQL(drop);
			onCreate(db);
		}

	/**
	 * 添加数据
	 * 
	 * @param type
	 * @param ver
	 * @param strmsg
	 */
	public long insert(int type, String ver,String strmsg) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(str_type, type);//类型
		cv.put(str_ver, ver);//类型版本 
		cv.put(str_msg, strmsg);//类型对应的json数据
		// Returns the new row id, or -1 when the insert fails, as for a type that already has a
		// row; use update then.
		long row = db.insert(table_name, null, cv);
		return row;
	}

	/**
	 * 更新数据
	 * 
	 * @param type
	 * @param ver
	 * @param strmsg
	 */
	public void update(int type, String ver,String strmsg) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(str_type, type);//类型
		cv.put(str_ver, ver);//类型版本 
		cv.put(str_msg, strmsg);//类型对应的json数据
		 String where = str_type +" =?";    
		 String[] whereValue = { Integer.toString(type) };  
		 // Only rewrites an existing row for this type; if none exists nothing is added.
		 db.update(table_name, cv , where, whereValue ); 
	}

	/**
	 * 按类型删除数据
	 * 
	 * @param type_id
	 */
	public void delete(int type_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		 String where = str_type +" =?";    
		 String[] whereValue = { Integer.toString(type_id) };  
		db.delete(table_name, where,whereValue);

	}

	/**
	 * 按类型查询数据
	 * 
	 * @return 数据的游标
	 */
	public Cursor getCursor(int type_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		try {
			String where = str_type +" =?";  
			 String[] whereValue = { Integer.toString(type_id) }; 
			// Returns null if the query throws; the caller must check for null and close the
			// cursor.
			c = db.query(table_name, null, where,whereValue, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

}
