/*
 * Parses a payment-list XML string into a result code plus a list of Paylist groups, each holding
 * its PItem entries, and carries the whole tree across an Android Parcel. doParse builds a DOM,
 * reads the first ret/code text into code, then walks every paylist element, filling a Paylist and
 * one PItem per nested item before appending the group to payList. Parse and I/O errors are
 * printed and leave whatever was filled so far; tip is only set by unparceling.
 */
package com.evnonor.domxml;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//实例类
@SuppressWarnings("serial")
public class PayListXml implements Parcelable{
	/**
	 * Stays "-1" when the XML has no ret/code text or parsing stops before reaching it.
	 */
	public String code="-1";
	public String tip="";
	
	/**
	 * doParse appends without clearing, so parsing twice into the same object keeps the earlier
	 * groups and adds the new ones after them.
	 */
	public List<Paylist> payList=new ArrayList<Paylist>();
	
	public void doParse(String txt) {
		Element eleName;
		NodeList nlName;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止 DOCTYPE 声明，防止外部实体注入；不支持该特性的解析器保持原样
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}

		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		ByteArrayInputStream in = null;
		try {
			// Encoding as UTF-8 matches the XML default encoding that applies when the text
			// carries no encoding declaration.
			in=new ByteArrayInputStream(txt.getBytes("UTF-8"));
			Document doc = builder.parse(in);
			Element root = doc.getDocumentElement();
			// getElementsByTagName matches descendants at any depth, so ret need not be a direct
			// child of the root; only the first match in document order is read.
			NodeList retlist = root.getElementsByTagName("ret");
			if(retlist != null && retlist.item(0) != null) {
				Element pit=(Element)retlist.item(0);
				nlName = pit.getElementsByTagName("code");
				if(nlName != null && nlName.item(0) != null) {
					eleName = (Element) nlName.item(0);
					if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
						// Takes the first child's value, which is the text when the element holds
						// plain text; an empty code element leaves the default.
						code = eleName.getChildNodes().item(0).getNodeValue();
					}
				}
				
			}
			NodeList list = root.getElementsByTagName("paylist");
			for (int i = 0; i < list.getLength(); i++) {
				Paylist cpl=new Paylist();
				
				Element pit=(Element)list.item(i);
				// The search covers all descendants, so a paylist without its own title element
				// takes the first item's title instead, in document order.
				nlName = pit.getElementsByTagName("title");
				if(nlName != null && nlName.item(0) != null) {
					eleName = (Element) nlName.item(0);
					if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
						cpl.title = eleName.getChildNodes().item(0).getNodeValue();
					}
				}
				// Same descendant search as title; order is set only when some type element is
				// found, otherwise it stays empty.
				nlName = pit.getElementsByTagName("type");
				if(nlName != null && nlName.item(0) != null) {
					eleName = (Element) nlName.item(0);
					if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
						cpl.type = eleName.getChildNodes().item(0).getNodeValue();
					}
					
					// Maps type to the sort key Paylist compares on: "1" becomes "2", "2" becomes
					// "3", "3" becomes "1", "4" stays "4", anything else is copied unchanged, so a
					// type "3" group sorts ahead of a type "1" group.
					if("1".equals(cpl.type))
						cpl.order="2";
					else if("2".equals(cpl.type))
						cpl.order="3";
					else if("3".equals(cpl.type))
						cpl.order="1";
					else if("4".equals(cpl.type))
						cpl.order="4";
					else
						cpl.order=cpl.type;
				}
				
				// Each item element becomes one PItem; fields whose tags are absent keep their
				// empty-string defaults.
				NodeList itlist=pit.getElementsByTagName("item");
				for (int j = 0; j < itlist.getLength(); j++) {
					PItem pi=new PItem();
					Element pie=(Element)itlist.item(j);
					nlName = pie.getElementsByTagName("title");
					if(nlName != null && nlName.item(0) != null) {
						eleName = (Element) nlName.item(0);
						if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
							pi.title = eleName.getChildNodes().item(0).getNodeValue();
						}
					}
					nlName =  pie.getElementsByTagName("money");
					if(nlName != null && nlName.item(0) != null) {
						eleName = (Element) nlName.item(0);
						if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
							pi.money = eleName.getChildNodes().item(0).getNodeValue();
						}
					}
					nlName =  pie.getElementsByTagName("destmoney");
					if(nlName != null && nlName.item(0) != null) {
						eleName = (Element) nlName.item(0);
						if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
							pi.destmoney = eleName.getChildNodes().item(0).getNodeValue();
						}
					}
					nlName =  pie.getElementsByTagName("url");
					if(nlName != null && nlName.item(0) != null) {
						eleName = (Element) nlName.item(0);
						if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
							pi.url = eleName.getChildNodes().item(0).getNodeValue();
						}
					}
					nlName =  pie.getElementsByTagName("type");
					if(nlName != null && nlName.item(0) != null) {
						eleName = (Element) nlName.item(0);
						if(eleName.getChildNodes() != null && eleName.getChildNodes().item(0) != null) {
							pi.type = eleName.getChildNodes().item(0).getNodeValue();
						}
					}
					cpl.items.add(pi);
				}
				// The group is added only after all its items are read, so an exception partway
				// through drops that whole group.
				payList.add(cpl);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(in != null)
			{
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.tip);
		// writeList writes each Paylist through its own writeToParcel; the read side needs a class
		// loader that can find Paylist.
		dest.writeList(this.payList);
	}
	
	
	public static final Creator<PayListXml> CREATOR=new Creator<PayListXml>(){

		public PayListXml createFromParcel(Parcel source) {
		
			PayListXml psx=new PayListXml();
			psx.code=source.readString();
			psx.tip=source.readString();
			
			// Replaces the empty list created by the constructor with the unparceled one.
			psx.payList=source.readArrayList(Paylist.class.getClassLoader());
			
			return psx;
		}

		public PayListXml[] newArray(int size) {
			return new PayListXml[size];
		}
		
	};
}
