/*
 * Collects the text of elements whose local names end in code, number or password into a BangDing.
 * The handler is given to a SAX parser, and getParsedData is read after parsing; it returns null
 * before any document starts.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BangDingHander extends DefaultHandler {

	private BangDing bangDing;
	private String temp = "";
	private String localName = "";
	
	public BangDing getParsedData() {
		return this.bangDing;
	}

	/**
	 * The suffix test uses the last started element, which stays set after its end tag, so
	 * whitespace between siblings also lands in temp. For example, "\n" followed by "5" gives
	 * "\n5", which trim turns into "5".
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
        if(localName.endsWith("code")){
        	temp += data;
        }else if(localName.endsWith("number")){
        	temp += data;
        }else if(localName.endsWith("password")){
        	temp += data;
        }
		
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if(localName.endsWith("code")){
			this.bangDing.setCode(temp.trim());
			temp = "";
		}else if(localName.endsWith("number")){
			this.bangDing.setNumber(temp.trim());
			temp = "";
		}else if(localName.endsWith("password")){
			this.bangDing.setPassword(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		bangDing = new BangDing();
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		 this.localName = localName;

		
	}

}
