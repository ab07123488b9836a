/*
 * Returns the lowercase first pinyin letter of each Chinese character and keeps other characters,
 * or "" for null. For example, "中a" gives "za".
 */
package com.evnonor.contacts;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

/** 字符串的拼音首字母（小写），非汉字原样保留 */
public class UnicodeGBK2Alpha
{
	public static String getSimpleCharsOfString(String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return "";
		}
		for (char c : str.toCharArray()) {
			String pinyin = HanziToPinyin.toPinyin(c, HanyuPinyinCaseType.LOWERCASE);
			sb.append(pinyin == null ? c : pinyin.charAt(0));
		}
		return sb.toString();
	}
}
