/*
 * Forwards debug, info and error logs to android.util.Log. String.valueOf turns a null message
 * into "null".
 */
package com.evnonor.csipsimple.utils;

/** 日志，交给 android.util.Log */
public class Log
{
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
