/*
 * A fake call log and contacts store for Robolectric tests, with one instance answering both
 * authorities. Each URI's rows are Object arrays laid out in that URI's column order. install must
 * run first: it sets the column layouts and registers the provider. query and delete filter
 * through select, and insert and delete change the same lists that tests read and fill through
 * rows.
 */
package com.evnonor.zjth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowContentResolver;

/** The phone's call log and contacts in a test: rows by URI, a fresh cursor on each query, "col=?" selections, inserts and deletes. */
public class PhoneData extends ContentProvider {
	public static final Uri CALLS = CallLog.Calls.CONTENT_URI;
	public static final Uri PHONES = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	public static final Uri CONTACTS = ContactsContract.Contacts.CONTENT_URI;
	/**
	 * Only the first "col = value" match is used, so for "number = ? AND type = 1" only number is
	 * filtered, against args[0].
	 */
	private static final Pattern WHERE = Pattern.compile("(\\w+)\\s*=\\s*(\\?|\\w+)");
	private final Map<Uri, String[]> columns = new HashMap<>();
	public final Map<Uri, List<Object[]>> rows = new HashMap<>();

	public static PhoneData install() {
		PhoneData data = new PhoneData();
		data.columns.put(CALLS, new String[] { "_id", "date", "number", "name", "type", "duration" });
		data.columns.put(PHONES, new String[] { "_id", "display_name", "data1", "sort_key", "photo_id", "contact_id", "data2" });
		data.columns.put(CONTACTS, new String[] { "_id", "has_phone_number", "display_name", "lookup" });
		// The two authorities share one instance, so calls and contacts live in one map.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, data);
		return data;
	}

	public List<Object[]> rows(Uri uri) {
		// Creates an empty list on first use, so tests can add rows to any URI straight away.
		return rows.computeIfAbsent(uri, k -> new ArrayList<>());
	}

	/** A call-log row, newest first as the phone gives them: minutes ago, number, name, type, seconds. */
	public PhoneData call(int minutesAgo, String number, String name, int type, int duration) {
		// The id counts down from 1000, so the first call gets 1000 and the next 999. minutesAgo 5
		// sets the date 300000 ms before now, and the long literal keeps large minute counts from
		// overflowing int.
		rows(CALLS).add(new Object[] { 1000 - rows(CALLS).size(), System.currentTimeMillis() - minutesAgo * 60000L,
				number, name, type, duration });
		return this;
	}

	private List<Object[]> select(Uri uri, String where, String[] args) {
		// Filtering works on a copy, so a query never removes stored rows.
		List<Object[]> out = new ArrayList<>(rows(uri));
		Matcher m = WHERE.matcher(where == null ? "" : where);
		if (m.find()) {
			int col = List.of(columns.get(uri)).indexOf(m.group(1));
			String value = "?".equals(m.group(2)) ? args[0] : m.group(2);
			// String.valueOf lets a stored Integer 2 match the selection text "2".
			out.removeIf(r -> !value.equals(String.valueOf(r[col])));
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
		// The projection and the sort order are ignored, so the cursor always has every column in
		// stored row order.
		MatrixCursor cursor = new MatrixCursor(columns.getOrDefault(uri, new String[0]));
		for (Object[] row : select(uri, where, args)) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] cols = columns.get(uri);
		Object[] row = new Object[cols.length];
		// Starting at 1 leaves column 0 for the id. A value missing from values stays null.
		for (int i = 1; i < cols.length; i++) {
			row[i] = values.get(cols[i]);
		}
		// With three rows already stored, the new id is 2003. Adding at index 0 keeps the newest
		// row first, as call() does.
		row[0] = 2000 + rows(uri).size();
		rows(uri).add(0, row);
		return Uri.withAppendedPath(uri, String.valueOf(row[0]));
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		List<Object[]> gone = select(uri, where, args);
		// removeAll compares arrays by identity, so it removes exactly the rows select returned.
		rows(uri).removeAll(gone);
		return gone.size();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return 0;
	}
}
