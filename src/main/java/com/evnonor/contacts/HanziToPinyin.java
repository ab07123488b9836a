/*
 * Splits a string into tokens in one pass and keeps input order. The static toPinyin helper is
 * shared with ChineseSpelling and UnicodeGBK2Alpha, which ask for lowercase output.
 */
package com.evnonor.contacts;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** 把字符串拆成记号：汉字各成一个大写拼音记号，其余连续字符成一个原文记号（由 pinyin4j 取拼音） */
public class HanziToPinyin
{
	private static HanziToPinyin instance;

	public static class Token {
		/**
		 * Kind of a token: a run of characters without pinyin, or the uppercase pinyin of one
		 * Chinese character.
		 */
		public static final int LATIN = 1;
		public static final int PINYIN = 2;

		public int type;
		public String target;

		Token(int type, String target) {
			this.type = type;
			this.target = target;
		}
	}

	public static HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (char c : input.toCharArray()) {
			String pinyin = toPinyin(c, HanyuPinyinCaseType.UPPERCASE);
			if (pinyin == null) {
				latin.append(c);
				continue;
			}
			// Flushes the pending run before adding the pinyin token, so order is kept. For
			// example, "ab中c" yields LATIN "ab", PINYIN "ZHONG", LATIN "c".
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString()));
				latin.setLength(0);
			}
			tokens.add(new Token(Token.PINYIN, pinyin));
		}
		// A trailing run of other characters is flushed only here.
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString()));
		}
		return tokens;
	}

	/** 一个汉字的首个读音，不带声调；不是汉字时为 null */
	static String toPinyin(char c, HanyuPinyinCaseType caseType) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(caseType);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, for example 绿 gives "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings yields only the first one pinyin4j lists.
			return all == null || all.length == 0 ? null : all[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
