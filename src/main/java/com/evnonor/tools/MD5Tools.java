package com.evnonor.tools;

import com.evnonor.Common;

public class MD5Tools
{
	/** 字符串的 MD5（32 位小写十六进制），同 Common.md5 */
	public static String GetMD5Code(String str) {
		return Common.md5(str);
	}
}
