/*
 * Builds one RegNumber from a SAX parse. startDocument creates a fresh object, and startElement
 * records the current element's local name. characters appends text to a buffer while that name
 * ends in validatecode, code, number or password. endElement writes the trimmed buffer into the
 * matching setter and clears the buffer. getParsedData returns null until a parse has started.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegNumberHander extends DefaultHandler
{
	private RegNumber regNumber;
	private String temp = "";
	//当前处理的标签名
	private String localName = "";
	
	public RegNumber getParsedData()
	{
		return regNumber;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
		if (localName.endsWith("validatecode")) {
			temp += data;
		} else if (localName.endsWith("code")) {
			temp += data;
		} else if (localName.endsWith("number")) {
			temp += data;
		} else if (localName.endsWith("password")) {
			temp += data;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// validatecode is tested before code because it also ends with code; swapping the two
		// would send the validation code to setCode. The name is not reset after an end tag, so
		// whitespace between elements lands in the buffer, and trim removes it.
		if (localName.endsWith("validatecode")) {// 验证码
			regNumber.setValidatecode(temp.trim());
			temp = "";
		} else if (localName.endsWith("number")) {// 手机号
			regNumber.setNumber(temp.trim());
			temp = "";
		} else if (localName.endsWith("password")) {// 密码
			regNumber.setPassword(temp.trim());
			temp = "";
		} else if (localName.endsWith("code")) {// 返回码
			regNumber.setCode(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		regNumber = new RegNumber();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
