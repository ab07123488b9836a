/*
 * Builds one YECX from a SAX parse. startDocument creates the object, and startElement remembers
 * the local name of the latest element. characters appends text only while that name ends with one
 * of eight suffixes. endElement then passes the trimmed text to the setter for that suffix and
 * empties the buffer for the next field.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YECXHander extends DefaultHandler
{
	private YECX yecx;
	private String temp = "";
	//当前处理的标签名
	private String localName = "";

	public YECX getParsedData()
	{
		return yecx;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
		// Text arrives in one or more chunks per element, so it is concatenated here and only
		// consumed at the end tag.
		if (localName.endsWith("code")) {
			temp += data;
		}else if (localName.endsWith("balance")) {
			temp += data;
		}else if (localName.endsWith("valid")) {
			temp += data;
		}else if (localName.endsWith("series")) {
			temp += data;
		}else if (localName.endsWith("grade")) {
			temp += data;
		}else if (localName.endsWith("integral")) {
			temp += data;
		}else if (localName.endsWith("consumptionbonuspoint")) {
			temp += data;
		}else if (localName.endsWith("exchange")) {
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
		// The buffer is reset only on a matching end tag. Whitespace picked up after one field's
		// end tag is carried into the next field and removed by trim.
		if (localName.endsWith("code")) {// 返回码
			yecx.setCode(temp.trim());
			temp = "";
		} else if (localName.endsWith("balance")) {//余额
			yecx.setBalance(temp.trim());
			temp = "";
		} else if (localName.endsWith("valid")) {//有效期
			yecx.setValid(temp.trim());
			temp = "";
		} else if (localName.endsWith("series")) {//系列
			yecx.setSeries(temp.trim());
			temp = "";
		} else if (localName.endsWith("grade")) {//等级
			yecx.setGrade(temp.trim());
			temp = "";
		} else if (localName.endsWith("integral")) {//积分
			yecx.setIntegral(temp.trim());
			temp = "";
		} else if (localName.endsWith("consumptionbonuspoint")) {//累计积分
			yecx.setConsumptionbonuspoint(temp.trim());
			temp = "";
		} else if (localName.endsWith("exchange")) {//累计兑换
			yecx.setExchange(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		yecx = new YECX();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
