/*
 * Gathers the code, balance and msg text into an IPCZ, keyed by the suffix of the most recent
 * start tag, and trims and stores each value as its element closes.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IPCZHander extends DefaultHandler {

	private IPCZ ipcz;
	private String temp = "";
	private String localName = "";
	
	public IPCZ getParsedData() {
		return this.ipcz;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
        if(localName.endsWith("code")){
        	temp += data;
        }else if(localName.endsWith("balance")){
        	temp += data;
        }else if(localName.endsWith("msg")){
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
		// The balance is kept as a trimmed string with no number check. An empty balance element
		// stores an empty string, because leftover whitespace is all temp holds at that point.
		if(localName.endsWith("code")){
			this.ipcz.setCode(temp.trim());
			temp = "";
		}else if(localName.endsWith("msg")){
			this.ipcz.setMsg(temp.trim());
			temp = "";
		}else if(localName.endsWith("balance")){
			this.ipcz.setBalance(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		ipcz = new IPCZ();
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		 this.localName = localName;

		
	}

}
