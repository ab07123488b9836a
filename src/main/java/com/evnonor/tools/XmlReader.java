/*
 * Wraps one Android pull parser for sequential reading: next moves to the next event, require
 * checks the current event, readText consumes text, and the getters read the current event. All
 * methods share the parser's single position, so the order of calls decides which event each one
 * sees. Parse errors come out as IOException, except in require, which throws
 * IllegalStateException.
 */
package com.evnonor.tools;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

/**
 * 对 XmlPullParser 的简单包装：跳过只有空白的文本，require 只带类型与标签名两个参数，
 * 除 IOException 外不抛出受检异常（解析错误包装成 IOException）。
 */
public class XmlReader
{
	private final XmlPullParser parser;

	public XmlReader(Reader reader) throws IOException {
		parser = Xml.newPullParser();
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	public int next() throws IOException {
		try {
			int type = parser.next();
			// Whitespace-only text, such as indentation between tags, is never returned.
			while (type == XmlPullParser.TEXT && parser.isWhitespace()) {
				type = parser.next();
			}
			return type;
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/** 当前事件不是给定类型或标签（name 为 null 时不比较标签）时抛出 IllegalStateException */
	public void require(int type, String name) {
		try {
			// Example: on <b>, require(START_TAG, "a") throws, while require(START_TAG, null)
			// passes.
			if (parser.getEventType() != type || (name != null && !name.equals(parser.getName()))) {
				throw new IllegalStateException("expected " + XmlPullParser.TYPES[type] + " " + name
						+ " at " + parser.getPositionDescription());
			}
		} catch (XmlPullParserException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getName() {
		return parser.getName();
	}

	public String getText() {
		return parser.getText();
	}

	/** 当前是文本时返回它并前进到下一个事件，否则返回 "" 且不前进 */
	public String readText() throws IOException {
		try {
			if (parser.getEventType() != XmlPullParser.TEXT) {
				return "";
			}
			String text = parser.getText();
			// This advance calls the parser directly, so a whitespace-only event that follows is
			// not skipped the way next would skip it.
			parser.next();
			return text;
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}
}
