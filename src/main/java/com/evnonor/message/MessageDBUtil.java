/*
 * Reads and writes the message table in MessageHelper's database. Every method opens the database,
 * runs one statement or query, and closes it in a finally block, so no connection outlives a call.
 * Query results are copied row by row into Message objects. queryType and queryMaxVersion sort by
 * the text of msgversion in descending order, while Update and the Delete overloads change rows
 * matched by type, title or id.
 */
package com.evnonor.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evnonor.parse.test.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表操作
 *
 */
public class MessageDBUtil {
	private MessageHelper helper;

	public MessageDBUtil(Context context){
		helper = new MessageHelper(context);
	}
	
	public boolean Insert(Message msg){
		SQLiteDatabase dataB = helper.getWritableDatabase();
		String sql="";
		// Fields bind to the positional ? parameters in the order type, state, msgversion,
		// content, datetime, title; _id is left to the autoincrement key.
		sql = " insert into "+MessageHelper.TABLE_NAME+"( "+
				MessageHelper.sys_type+" , "+
				MessageHelper.sys_state+" , "+
				MessageHelper.sys_ver+" , "+
				MessageHelper.sys_msg+" , "+
				MessageHelper.sys_date+" , "+
				MessageHelper.sys_title+" ) values " + " ( " +
				"? , ? , ? , ? , ? , ?" +
				" ) ;";
		
			try {
				// Values are bound as text; SQLite's INTEGER affinity turns state text such as "1"
				// back into an integer in its column.
				dataB.execSQL(sql, new Object[]{
						String.valueOf(msg.getType()),
						String.valueOf(msg.getState()),
						String.valueOf(msg.getMsgversion()),
						String.valueOf(msg.getContent()),
						String.valueOf(msg.getDatetime()),
						String.valueOf(msg.getTitle())});
			} catch (SQLException e) {
				// Because the datetime column is UNIQUE, inserting a second message with the same
				// datetime throws here, and the method returns false instead of adding a row.
				return false;
			}finally{
				dataB.close();
			}
			return true;
	}

	public List<Message> queryAll(){	
		List<Message> list = null;
		SQLiteDatabase dataB = helper.getReadableDatabase();
		try {
			list = new ArrayList<Message>();
			// There is no selection or ordering, so rows come back in whatever order SQLite scans
			// the table.
			Cursor cursor = dataB.query(MessageHelper.TABLE_NAME, null, null, null, null, null,null);
			
			while(cursor.moveToNext()){
				Message msg = new Message();
				msg.setTitle(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_title)));
				msg.setContent(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_msg)));
				msg.setDatetime(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_date)));
				msg.setMsgversion(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_ver)));
				msg.setState(cursor.getInt(cursor
						.getColumnIndex(MessageHelper.sys_state)));
				msg.setType(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_type)));
				
				list.add(msg);
			}
			cursor.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dataB.close();
		}
		return list;
	}
	
	/**
	 * Deletes the rows whose title matches the given value.
	 */
	public void Delete(String title){
		SQLiteDatabase dataB = helper.getWritableDatabase();
		try {
			// Appending "" makes the argument a string for the bind array; every row with an equal
			// title is removed, not just one.
			dataB.delete(MessageHelper.TABLE_NAME, MessageHelper.sys_title+"=?", new String[]{title+""});
			dataB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dataB.close();
		}
	}
	
	/**
	 * 通过类型查询 
	 * @param type
	 * @param limit 
	 * @return
	 */
	public List<Message> queryType(String type, String limit){	
		SQLiteDatabase dataB = helper.getReadableDatabase();
		List<Message> list = new ArrayList<Message>();
		try {
			Message msg = new Message();
			// Ordering compares msgversion as text, so for example "9" comes before "10". limit is
			// the SQL LIMIT clause as text, and null returns all matching rows.
			Cursor cursor = dataB.query(MessageHelper.TABLE_NAME, null, MessageHelper.sys_type+" = ?", new String[]{type+""}
																		,null,null,MessageHelper.sys_ver+" DESC ", limit);
			
			
			while(cursor.moveToNext()){
				msg = new Message();
				msg.setTitle(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_title)));
				msg.setContent(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_msg)));
				msg.setDatetime(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_date)));
				msg.setMsgversion(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_ver)));
				msg.setState(cursor.getInt(cursor
						.getColumnIndex(MessageHelper.sys_state)));
				msg.setType(cursor.getString(cursor
						.getColumnIndex(MessageHelper.sys_type)));
				
				list.add(msg);
			}
			cursor.close();
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dataB.close();
		}
		return list;
	}
	
	/**
	 * 查询版本号
	 * @param type
	 * @return
	 */
	public String queryMaxVersion(String type){	
		// Returned when the type has no rows or when the first row has no version.
		String ver = "0.0";
		SQLiteDatabase dataB = helper.getReadableDatabase();
		List<Message> list = new ArrayList<Message>();
		try {
			Message msg = new Message();
			Cursor cursor = dataB.query(MessageHelper.TABLE_NAME, null, MessageHelper.sys_type+" = ?", new String[]{type+""}
																		,null,null,MessageHelper.sys_ver+" DESC ", null);
			if(cursor != null){
				while(cursor.moveToNext()){
					msg = new Message();
					msg.setTitle(cursor.getString(cursor
							.getColumnIndex(MessageHelper.sys_title)));
					msg.setContent(cursor.getString(cursor
							.getColumnIndex(MessageHelper.sys_msg)));
					msg.setDatetime(cursor.getString(cursor
							.getColumnIndex(MessageHelper.sys_date)));
					msg.setMsgversion(cursor.getString(cursor
							.getColumnIndex(MessageHelper.sys_ver)));
					msg.setState(cursor.getInt(cursor
							.getColumnIndex(MessageHelper.sys_state)));
					msg.setType(cursor.getString(cursor
							.getColumnIndex(MessageHelper.sys_type)));
					
					list.add(msg);
				}
				cursor.close();
				dataB.close();
				if(list.size()> 0 && list.get(0).getMsgversion() != null){
					ver = list.get(0).getMsgversion();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dataB.close();
		}
		// The chosen version is always followed by "|": for example "0.0|" for a type with no
		// rows, or "1.2|" when the first row in descending text order holds "1.2".
		return ver+"|";
	}
	
	public void Delete(int id){
		SQLiteDatabase dataB = helper.getWritableDatabase();
		try {
			dataB.delete(MessageHelper.TABLE_NAME, MessageHelper.sys_id+"=?", new String[]{id+""});
			dataB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dataB.close();
		}
	}
	
	/**
	 * Writes this message's read state into every row of the given type.
	 */
	public void Update(Message msg ,String type){
		SQLiteDatabase dataB = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// Only the state column changes; every row of the given type gets msg's state,
			// whichever row msg was read from.
			values.put(MessageHelper.sys_state, msg.getState());
			
			dataB.update(MessageHelper.TABLE_NAME, values, " "+MessageHelper.sys_type+" = ? ", new String[]{type+""});
			dataB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dataB.close();
		}
	}
}
