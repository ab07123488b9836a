/*
 * Holds the content URI of the system SMS provider for queries.
 */
package com.evnonor.sms;

import android.net.Uri;

/** 短信内容提供者 */
public class SMS
{
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
