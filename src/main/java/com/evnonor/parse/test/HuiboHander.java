/*
 * Reads the code, useplatform, message and updateUrl text into a HuiBo. The last started local
 * name decides whether characters appends to temp, and each matching end tag stores temp trimmed
 * and then resets it.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HuiboHander extends DefaultHandler {

	private HuiBo huiBo;
	private String temp = "";
	private String localName = "";
	
	/**
	 * Returns the HuiBo made at startDocument, so each parse replaces it; it is null before any
	 * parse.
	 */
	public HuiBo getParsedData() {
		return this.huiBo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
        if(localName.endsWith("code")){
        	temp += data;
        }else if(localName.endsWith("useplatform")){
        	temp += data;
        }else if(localName.endsWith("message")){
        	temp += data;
        }else if(localName.endsWith("updateUrl")){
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
		// temp is cleared only here, so whitespace between sibling tags collects while the
		// previous name still matches, and trim removes it.
		if(localName.endsWith("code")){
			this.huiBo.setCode(temp.trim());
			temp = "";
		}else if(localName.endsWith("useplatform")){
			this.huiBo.setUseplatform(temp.trim());
			temp = "";
		}else if(localName.endsWith("message")){
			this.huiBo.setMessage(temp.trim());
			temp = "";
		}else if(localName.endsWith("updateUrl")){
			this.huiBo.setUpdateUrl(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		huiBo = new HuiBo();
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		 this.localName = localName;

		
	}

}
