/*
 * Parses a message list XML into a NewMessage and writes each item to the message database as it
 * is read. getMessageItems(String) parses on a fresh handler that shares this instance's Context.
 * startElement opens the list or a Message and records the tag, and characters fills in the
 * current Message. endElement adds each finished item to the list, sets its state to 0 and inserts
 * it through MessageDBUtil.
 */
package com.evnonor.parse.test;

import android.content.Context;

import com.evnonor.FilesUtil;
import com.evnonor.message.MessageDBUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 解析消息信息, 并将每条消息存入数据库
 *
 */
public class NewMessageHander extends DefaultHandler {
    private List<Message> list;
    private NewMessage newMessage;
    private Context context;
    private MessageDBUtil mDBUtil;
    private Message bean;
    private String preTag = null;//标签  
    private String temp = "";//当前标签已读到的文本
	
    /**
     * The context is passed on to the handler that does the parsing, and that handler uses it to
     * open the database for each item.
     */
    public NewMessageHander(Context context) {
    	this.context = context;
    }
    /**
     * 解析xml字符串的数据, 解析失败时返回当前对象已有的结果
     * @param xmlStr
     * @return
     */
	public  NewMessage getMessageItems(String xmlStr){
		// Items already inserted stay in the database even if a later error aborts the parse. In
		// that case the method falls back to this instance's newMessage, which is null unless this
		// instance parsed a document itself.
		NewMessage newMessage = null;
        //获得解析实例
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
        	//获得具体的解析器 
			SAXParser saxparser = factory.newSAXParser();
			// 获得解析器并开始解析数据 
			NewMessageHander handler = new NewMessageHander(context);
            InputStream xmlstream = FilesUtil.getStringInputStream(xmlStr);
			saxparser.parse(xmlstream, handler);
			newMessage = handler.getMessageItems();
		} catch (Exception e) {
			e.printStackTrace();
			newMessage = this.newMessage;
		}
		return newMessage;
    }
    
	 public  NewMessage getMessageItems(){
        // 返回解析结果 
        return newMessage;
    }
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 一个标签的文本可能分几次送来（换行、实体处），累加起来
		String value = temp += new String(ch, start, length);
		//设置VALUE  
        if(preTag!=null){   
        	if("title".equals(preTag)){   
            	bean.setTitle(value);   
            }else if("content".equals(preTag)){
            	bean.setContent(value);   
            }else if("msgversion".equals(preTag)){
            	bean.setMsgversion(value);   
            }else if("datetime".equals(preTag)){
            	bean.setDatetime(value);   
            }else if("type".equals(preTag)){
            	bean.setType(value);
            }
        }   
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if("item".equals(qName)){   
            list.add(bean);
            // The state is set on the same object just added to the list, so the list entry also
            // carries state 0.
            bean.setState(0);
            mDBUtil = new MessageDBUtil(context);
            mDBUtil.Insert(bean);
            bean = null;   
        }else if("list".equals(qName)){
            newMessage.setList(list);   
            list = null;   
            // Returning here leaves preTag as "list", which no branch in characters matches, so
            // any trailing text is still ignored.
            return;
        }   
        preTag = null;
	}
	@Override
	public void startDocument() throws SAXException {
		newMessage = new NewMessage();
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		if("list".equals(qName)){   
            list = new ArrayList<Message>();   
        }else if("item".equals(qName)){   
            bean = new Message();   
        }
		preTag = localName;
		temp = "";
	}
 
}
