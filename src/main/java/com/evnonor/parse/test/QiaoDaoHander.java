/*
 * Builds a QianDao from the text of elements whose local names end in code, number, account, host,
 * msg, updateUrl or updateType. startDocument creates the object, startElement records the local
 * name, and characters appends to temp while that name matches. endElement trims temp into the
 * matching field and clears it. getParsedData returns the object, or null before any parse.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QiaoDaoHander extends DefaultHandler {

	private QianDao qiaodao;
	private String temp = "";
	private String localName = "";
	
	public QianDao getParsedData() {
		return this.qiaodao;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
        if(localName.endsWith("code")){
        	temp += data;
        }else if(localName.endsWith("number")){
        	temp += data;
        }else if(localName.endsWith("account")){
        	temp += data;
        }else if(localName.endsWith("host")){
        	temp += data;
        }else if(localName.endsWith("msg")){
        	temp += data;
        }else if(localName.endsWith("updateUrl")){
        	temp += data;
        }else if(localName.endsWith("updateType")){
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
		// Clearing temp after each store keeps one field's text from being prefixed to the next.
		// Text between siblings can still carry over, and trim removes it when it is whitespace.
		if(localName.endsWith("code")){
			this.qiaodao.setCode(temp.trim());
			temp = "";
		}else if(localName.endsWith("number")){
			this.qiaodao.setNumber(temp.trim());
			temp = "";
		}else if(localName.endsWith("account")){
			this.qiaodao.setAccount(temp.trim());
			temp = "";
		}else if(localName.endsWith("host")){
			this.qiaodao.setHost(temp.trim());
			temp = "";
		}else if(localName.endsWith("msg")){
			this.qiaodao.setMsg(temp.trim());
			temp = "";
		}else if(localName.endsWith("updateUrl")){
			this.qiaodao.setUpdateUrl(temp.trim());
			temp = "";
		}else if(localName.endsWith("updateType")){
			this.qiaodao.setUpdateType(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		qiaodao = new QianDao();
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		 // The local name is empty when the parser is not namespace-aware, so every suffix test
		 // fails and all fields stay unset.
		 this.localName = localName;

		
	}

}
