/*
 * On each content change, queries the SMS provider for messages whose address and body match
 * exactly. It posts the newest match's id to the handler, whose thread also receives the change
 * callbacks.
 */
package com.evnonor.sms;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

/** 短信库变化时，找给定号码发来、内容为给定文字的短信，把它的 id 交给 handler */
public class SMSObserver extends ContentObserver
{
	private final ContentResolver resolver;
	private final Handler handler;
	private final String address;
	private final String body;

	public SMSObserver(ContentResolver resolver, Handler handler, String address, String body) {
		super(handler);
		this.resolver = resolver;
		this.handler = handler;
		this.address = address;
		this.body = body;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Sorting by _id descending makes the first row the newest match.
		Cursor cursor = resolver.query(SMS.CONTENT_URI, new String[] { "_id" },
				"address=? AND body=?", new String[] { address, body }, "_id DESC");
		// The query may return null, in which case nothing is posted.
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				MessageItem item = new MessageItem();
				item.setId(cursor.getLong(0));
				Message msg = handler.obtainMessage();
				msg.obj = item;
				handler.sendMessage(msg);
			}
		} finally {
			// The cursor is closed even if posting the message throws.
			cursor.close();
		}
	}
}
