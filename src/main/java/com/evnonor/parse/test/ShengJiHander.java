/*
 * SAX handler that makes a fresh ShengJi at document start. It fills the code and url fields from
 * elements whose local names end with those words, tracking the most recently started element.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 升级接口 update.do 的返回：code 与 url */
public class ShengJiHander extends DefaultHandler
{
	private ShengJi shengJi;
	private String temp = "";
	//当前处理的标签名
	private String localName = "";

	/**
	 * Returns null before any document has started parsing, and the last result after one.
	 */
	public ShengJi getParsedData()
	{
		return shengJi;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text may arrive in several chunks, so it is appended here and trimmed only at the end
		// tag.
		if (localName.endsWith("code") || localName.endsWith("url")) {
			temp += new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.endsWith("code")) {// 返回码
			shengJi.setCode(temp.trim());
			// Clearing temp keeps one field's text from running into the next.
			temp = "";
		} else if (localName.endsWith("url")) {// 下载地址
			shengJi.setUrl(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		shengJi = new ShengJi();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
