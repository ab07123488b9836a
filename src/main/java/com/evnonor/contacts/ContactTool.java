/*
 * Looks up and filters contacts. getContactName scans the device's phone table for a number and
 * returns the matching display name. search narrows a supplied list of call-log entries to those
 * whose number or name starts with the typed text. contains tests typed text against a name's
 * pinyin initials, then against its full spelling. The methods share no state, and search writes
 * its results into the caller's list, emptying that list on every call.
 */
package com.evnonor.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evnonor.CallLogData;
import com.evnonor.csipsimple.utils.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人管理工具类
 */
public class ContactTool {
    private final static String TAG = "ContactTool";
	
	/**
	 * 根据电话号码在联系人表中寻找对应的联系人名字
	 * @param context
	 * @param phonenumber
	 * @return str: 联系人名字
	 */
	public static String getContactName(Context context, String phonenumber){
		// Stays empty when no row matches, so an unknown number yields "" rather than null.
		String str = "";
		Log.i(TAG, "number: " + phonenumber);
		ContentResolver cr = context.getContentResolver();
		// Every phone row is read with all columns and no selection, and the matching is done in
		// Java below, one row at a time.
		Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null); 
		// data1和display_name 为联系人表中的两个字段列名
		int numberFieldColumnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int nameFieldColumnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// 去掉联系人号码中的空格和横线后再与传入号码比较
		while (phone.moveToNext()) {  
			// The comparison is exact: a stored "138-0000-1111" becomes "13800001111" and matches
			// only that input, not "+8613800001111". The first matching row wins.
			if(phone.getString(numberFieldColumnIndex).replace(" ", "").replace("-", "").equals(phonenumber)){
				str = phone.getString(nameFieldColumnIndex);  
				Log.i(TAG, "number name: "+str);
				break;
			}
		}
		
		phone.close();
		return str;
	}
	
	public static ArrayList<CallLogData> search(String s, final ArrayList<CallLogData> allContacts, final ArrayList<CallLogData> contactList) {
		// contactList is both the output and the return value, so earlier results are discarded
		// before filtering.
		contactList.clear();
		long s0 = System.currentTimeMillis();
		System.out.println("90900900=00="+s0);
		// Only input starting with 0, 1 or + is filtered; any other input returns the emptied
		// list.
		if (s.startsWith("0") || s.startsWith("1") || s.startsWith("+")) {
			for(CallLogData contact : allContacts) {
				if (contact.number != null && contact.name != null) {
					// The stored number and name are lowercased, but s is compared as given.
					if (contact.number.toLowerCase().startsWith(s)
							|| contact.name.toLowerCase().startsWith(s)) {
						contactList.add(contact);
					}
				}
			}	
			long s1 = System.currentTimeMillis();
			System.out.println("90900900=01="+(s1-s0));
			return contactList;
		}
		long s1 = System.currentTimeMillis();
		System.out.println("90900900=011="+(s1-s0));
		return contactList;
	}
	
	public static boolean contains(CallLogData contact,String s) {
		boolean isFind = false;
		if(TextUtils.isEmpty(contact.name)) return isFind;
		// Initials are tried only for inputs shorter than six characters; longer inputs go
		// straight to the full-spelling match.
		if(s.length() < 6) { 
		//拼音首字母匹配
		String pingyinShort = UnicodeGBK2Alpha.getSimpleCharsOfString(contact.name);
		// s is matched as plain text, so characters such as "+" or "(" match themselves.
		Pattern p = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
		isFind = p.matcher(pingyinShort).find();
		}
		if(isFind == true) return isFind;
		//全拼匹配
		ChineseSpelling hanziObj = ChineseSpelling.getInstance();
    	// The shared instance is loaded with this name before getSpelling is read.
    	hanziObj.setResource(contact.name);
    	Pattern p = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
    	Matcher m = p.matcher(hanziObj.getSpelling());
    	isFind = m.find();
		return isFind;
	}
}
