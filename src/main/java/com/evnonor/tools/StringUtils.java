/*
 * Delegates the string emptiness check to Android's TextUtils.
 */
package com.evnonor.tools;

import android.text.TextUtils;

public class StringUtils
{
	/** null 或空串 */
	public static boolean isNull(String str) {
		return TextUtils.isEmpty(str);
	}
}
