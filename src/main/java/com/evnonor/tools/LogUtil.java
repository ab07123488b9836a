/*
 * Logs at info level under one fixed tag; a null message prints as null.
 */
package com.evnonor.tools;

import android.util.Log;

public class LogUtil
{
	private static final String TAG = "Yaloe";

	public static void logi(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
