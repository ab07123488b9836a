/*
 * Copies the title, content, msgversion, datetime and type text into a single Message. The suffix
 * of the last opened element decides what goes into temp, and the closing element decides which
 * field receives the trimmed text.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageHander extends DefaultHandler {

	private Message message;
	private String temp = "";
	private String localName = "";
	
	public Message getParsedData() {
		return this.message;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
        // Only one Message is kept, so a document with repeated title elements leaves the last
        // one's text in the field.
        if(localName.endsWith("title")){
        	temp += data;
        }else if(localName.endsWith("content")){
        	temp += data;
        }else if(localName.endsWith("msgversion")){
        	temp += data;
        }else if(localName.endsWith("datetime")){
        	temp += data;
        }else if(localName.endsWith("type")){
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
		if(localName.endsWith("title")){
			this.message.setTitle(temp.trim());
			temp = "";
		}else if(localName.endsWith("content")){
			this.message.setContent(temp.trim());
			temp = "";
		}else if(localName.endsWith("msgversion")){
			this.message.setMsgversion(temp.trim());
			temp = "";
		}else if(localName.endsWith("datetime")){
			this.message.setDatetime(temp.trim());
			temp = "";
		}else if(localName.endsWith("type")){
			this.message.setType(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// A new Message is made for each document, so getParsedData shows only the latest parse
		// and is null before any parse.
		message = new Message();
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		 this.localName = localName;

		
	}

}
