/*
 * Static helpers over the system call log and contacts: they delete, update, insert or clear
 * call-log rows, and read a named contact's numbers or all phone numbers with dashes and spaces
 * stripped. They also read the SIM line number and check mobile number formats. Provider work goes
 * straight through a ContentResolver or managedQuery. The class holds no state beyond the fixed
 * contact projection.
 */
package com.evnonor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.TelephonyManager;

import com.evnonor.contacts.phoneData;
import com.evnonor.csipsimple.utils.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtilsFunction {
	/**
	 * getPhoneContacts reads columns by position, so index 1 must stay DISPLAY_NAME and index 2
	 * must stay NUMBER; reordering this array changes what it reads.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone._ID, Phone.DISPLAY_NAME,
			Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Photo.PHOTO_ID, Phone.CONTACT_ID };

	public static boolean deleteCallLogByNumber(Context context, String crontent) {
		boolean flag = false;
		ContentResolver resolver = context.getContentResolver();
		try {
			// Null or empty input returns false without touching the provider. Rows must match the
			// number exactly, and provider exceptions are printed and turned into false.
			if (crontent != null && crontent.length() > 0) {
				int i = resolver.delete(Calls.CONTENT_URI, Calls.NUMBER + "=?", new String[] { crontent });
				Log.d("xx", "i:" + i);
				if (i > 0)
					flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean updateCallLogByNumber(Context context, String crontent, String newcrontent) {
		boolean flag = false;
		ContentResolver resolver = context.getContentResolver();
		try {
			if (crontent != null && crontent.length() > 0) {
				ContentValues values = new ContentValues();
				values.put(Calls.NUMBER, newcrontent);
				values.put(Calls.DATE, System.currentTimeMillis());
				values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
				values.put(Calls.NEW, 0);
				// This is a prefix match: "138" plus "%" hits every row whose number starts with
				// 138. Each of those rows is rewritten with the new number, the current time, the
				// outgoing type and NEW set to 0.
				int i = resolver.update(Calls.CONTENT_URI, values, Calls.NUMBER
						+ " like ?", new String[] { crontent + "%" });
				if (i > 0)
					flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Removes the newest call-log row of this number (see deleteCallLogByNumber(Context,String[])).
	 */
	public static boolean deleteCallLogByLast(Context context, String crontent) {
		// The array becomes the selection arguments for the single NUMBER placeholder. The result
		// is always true, whether or not a row was deleted.
		new PhoneUtilsFunction().deleteCallLogByNumber(context, new String[] { crontent });
		return true;
	}

	public void deleteCallLogByNumber(Context context, String[] crontent) {
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {
				CallLog.Calls._ID
		}, CallLog.Calls.NUMBER + "=?", crontent, CallLog.Calls._ID + " desc limit 1");
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			int id = c.getInt(0);
			resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[] { id + "" });
		}
		Common.closeCursor(c);
	}

	public static boolean clearCallLog(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// A null selection deletes every call-log row, and true is returned regardless of the
		// count.
		resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
		return true;
	}

	public static void insertRecentContact(Context c, String number, String name) {
		try {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, number);
			values.put(CallLog.Calls.DATE, System.currentTimeMillis());
			values.put(CallLog.Calls.DURATION, 0);
			values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
			// The row is logged as an unread outgoing call of zero duration stamped now, with the
			// given name cached; insert failures are printed and ignored.
			values.put(CallLog.Calls.NEW, 1);
			values.put(CallLog.Calls.CACHED_NAME, name);
			values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
			values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
			c.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the numbers of the contact whose display name equals Common.iCallName, with dashes
	 * and spaces removed. Only the first matching contact is used.
	 */
	public static void getContactphone(Activity activity, ArrayList<phoneData> numberList) {
		if (numberList != null) {
			Cursor cursor = activity.managedQuery(ContactsContract.Contacts.CONTENT_URI, new String[] {
					ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER },
					ContactsContract.Contacts.DISPLAY_NAME + "=?",
					new String[] { Common.iCallName }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				int hasPhone = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// Numbers are read only when the contact reports HAS_PHONE_NUMBER as 1. Cursors
				// from managedQuery are left to the activity and are not closed here.
				if (hasPhone == 1) {
					Cursor phonCursor = activity.managedQuery(Phone.CONTENT_URI, null, "contact_id="
							+ contactId, null, null);
					if (phonCursor != null && phonCursor.getCount() > 0) {
						while (phonCursor.moveToNext()) {
							phoneData contact = new phoneData();
							contact.number = phonCursor.getString(
									phonCursor.getColumnIndex(Phone.NUMBER)).replace("-", "").replace(
									" ", "");
							contact.type = phonCursor.getInt(phonCursor
									.getColumnIndex(Phone.TYPE));
							numberList.add(contact);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取SIM卡的手机号码
	 */
	public static String getNativePhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = tm.getLine1Number();
		return mPhoneNumber;
	}

	public static void getPhoneContacts(Context context, ArrayList<CallLogData> mPhoneContacts) {
		if (mPhoneContacts != null) {
			mPhoneContacts.clear();
		}
		ContentResolver resolver = context.getContentResolver();
		String selection = null;
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, selection, null, null);
		if (phoneCursor != null && phoneCursor.getCount() > 0) {
			while (phoneCursor.moveToNext()) {
				CallLogData info = new CallLogData();
				// A stored "138-0000 1111" becomes "13800001111"; date and type are set to empty
				// strings.
				info.number = phoneCursor.getString(2).replaceAll("-", "").replace(" ", "");
				info.name = phoneCursor.getString(1);
				info.date = "";
				info.type = "";
				mPhoneContacts.add(info);
			}
		}
		Common.closeCursor(phoneCursor);
	}

	public static boolean IsValidMobileNo(String mobiles) {
		// 验证手机号码：13/14/15/17/18 开头的 11 位号码
		String RULE_MOBILE = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(RULE_MOBILE);
		// matches() needs the whole string to fit, so "14712345678" passes while a number with a
		// leading +86 or a trailing space fails.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
