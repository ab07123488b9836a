/*
 * Fills a DengLu by element-name suffix. startElement remembers the local name, and characters
 * appends text to temp while that name ends in code, account, number, updateUrl, host, updateType
 * or msg. endElement stores the trimmed text in the matching field and clears temp. getParsedData
 * returns the object created at startDocument, or null before any parse.
 */
package com.evnonor.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DengLuHander extends DefaultHandler {

	private DengLu dengLu;
	private String temp = "";
	private String localName = "";
	
	public DengLu getParsedData() {
		return this.dengLu;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Because the test is on the suffix, a longer name such as hostcode is also captured, here
		// as code.
		String data = new String(ch, start, length);
        if(localName.endsWith("code")){
        	temp += data;
        }else if(localName.endsWith("account")){
        	temp += data;
        }else if(localName.endsWith("number")){
        	temp += data;
        }else if(localName.endsWith("updateUrl")){
        	temp += data;
        }else if(localName.endsWith("host")){
        	temp += data;
        }else if(localName.endsWith("updateType")){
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
		if(localName.endsWith("code")){
			this.dengLu.setCode(temp.trim());
			temp = "";
		}else if(localName.endsWith("number")){
			this.dengLu.setNumber(temp.trim());
			temp = "";
		}else if(localName.endsWith("account")){
			this.dengLu.setAccount(temp.trim());
			temp = "";
		}else if(localName.endsWith("host")){
			this.dengLu.setHost(temp.trim());
			temp = "";
		}else if(localName.endsWith("updateUrl")){
			this.dengLu.setUpdateUrl(temp.trim());
			temp = "";
		}else if(localName.endsWith("updateType")){
			this.dengLu.setUpdateType(temp.trim());
			temp = "";
		}else if(localName.endsWith("msg")){
			this.dengLu.setMsg(temp.trim());
			temp = "";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		dengLu = new DengLu();
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		 // The parser reports an empty local name unless namespace awareness is on; in that case
		 // no suffix matches and every field stays unset.
		 this.localName = localName;

		
	}

}
