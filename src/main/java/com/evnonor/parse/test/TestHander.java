/*
 * Builds one Help from a SAX parse. characters buffers text while the current element name ends in
 * code, msg or msg_version. endElement stores the trimmed text through the matching setter and
 * clears the buffer. startDocument must have run before getParsedData returns an object.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TestHander extends DefaultHandler
{
	private Help help;
	private String temp = "";
	//当前处理的标签名
	private String localName = "";

	public Help getParsedData()
	{
		return help;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
		if (localName.endsWith("code")) {
			temp += data;
		}else if (localName.endsWith("msg")) {
			temp += data;
		}else if (localName.endsWith("msg_version")) {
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
		// Matching is by suffix, so any element whose local name ends with one of these words is
		// treated the same as the plain name.
		if (localName.endsWith("code")) {// 返回码
			help.setCode(temp.trim());
			temp = "";
		} else if (localName.endsWith("msg")) {// 反馈的信息
			help.setMsg(temp.trim());
			temp = "";
		} else if (localName.endsWith("msg_version")) {// 当前版本
			help.setMsg_version(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		help = new Help();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
