/*
 * One shared instance holds a source string. getSpelling joins the lowercase toneless pinyin of
 * each Chinese character with every other character unchanged, so setResource must be called
 * first.
 */
package com.evnonor.contacts;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

/** 字符串的全拼（小写），非汉字原样保留 */
public class ChineseSpelling
{
	private static ChineseSpelling instance;
	private String resource = "";

	public static ChineseSpelling getInstance() {
		if (instance == null) {
			instance = new ChineseSpelling();
		}
		return instance;
	}

	public void setResource(String resource) {
		// null is stored as empty, so getSpelling then returns an empty string.
		this.resource = resource == null ? "" : resource;
	}

	public String getSpelling() {
		StringBuilder sb = new StringBuilder();
		for (char c : resource.toCharArray()) {
			String pinyin = HanziToPinyin.toPinyin(c, HanyuPinyinCaseType.LOWERCASE);
			sb.append(pinyin == null ? String.valueOf(c) : pinyin);
		}
		return sb.toString();
	}
}
