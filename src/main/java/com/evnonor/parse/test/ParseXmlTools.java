/*
 * Feeds an XML string to a SAX handler and only logs a failure.
 */
package com.evnonor.parse.test;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXmlTools
{
	/**
	 * 用 SAX 解析 xml 字符串到 handler。解析器按名字空间解析（handler 都读 localName，与 Android 的
	 * 解析器一样）；空串、null handler 与解析错误都不抛出。
	 */
	public static void XmlParse(String xml, DefaultHandler handler)
	{
		if (xml == null || handler == null) {
			return;
		}
		// Anything before the first "<", such as a byte-order mark or leading text, is dropped.
		// Input with no "<" is skipped without parsing.
		int index = xml.indexOf("<");
		if (index < 0) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml.substring(index))), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
