/*
 * Parses an app list XML string into an AppBeanObj. getAppItems(String) runs a namespace-aware SAX
 * parse on a fresh handler whose callbacks build the result. startDocument makes the result and
 * clears the application-wide appData list. Each item becomes an AppBean that is added to both the
 * applist list and appData, while type and the paging counts go on the top-level object.
 */
package com.evnonor.parse.test;

import com.evnonor.FilesUtil;
import com.evnonor.YaloeApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppBeanHander extends DefaultHandler {
    private List<AppBean> list;
    private AppBeanObj appBeanObj;
    private AppBean bean;
    private String preTag = null;//标签  
    private String temp = "";//当前标签已读到的文本
	
    
	/**
	 * On any exception, including a NumberFormatException from a page count, the result falls back
	 * to this instance's appBeanObj, which is null unless this instance parsed a document itself.
	 */
	public  AppBeanObj getAppItems(String xmlStr){
		 AppBeanObj appBeanObj = null;
        //获得解析实例
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
        	//获得具体的解析器 
			SAXParser saxparser = factory.newSAXParser();
			// 获得解析器并开始解析数据 
            AppBeanHander handler = new AppBeanHander();
            InputStream xmlstream = FilesUtil.getStringInputStream(xmlStr);
			saxparser.parse(xmlstream, handler);
			 appBeanObj = handler.getAppItems();
		} catch (Exception e) {
			e.printStackTrace();
			appBeanObj = this.appBeanObj;
		}
		return appBeanObj;
    }
    
	 public AppBeanObj getAppItems(){
        // 返回解析结果 
        return appBeanObj;
    }
	/**
	 * Text builds up in temp and is written again after each chunk, so the final call leaves the
	 * full element text in the field.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 一个标签的文本可能分几次送来（换行、实体处），累加起来
		String value = temp += new String(ch, start, length);
		//设置VALUE  
        if(preTag!=null){   
        	if("id".equals(preTag)){   
                bean.setId(value);   
            }else if("title".equals(preTag)){   
                bean.setTitle(value);   
            }else if("detailurl".equals(preTag)){
            	bean.setDetailurl(value);   
            }else if("detail".equals(preTag)){
            	bean.setDetail(value);   
            }else if("icon".equals(preTag)){
            	bean.setIcon(value);   
            }else if("score".equals(preTag)){
            	bean.setScore(value);   
            }else if("opentype".equals(preTag)){
            	bean.setOpentype(value);   
            }else if("atype".equals(preTag)){
            	bean.setAtype(value);   
            }else if("type".equals(preTag)){
            	appBeanObj.setType(value);
            }else if("url".equals(preTag)){
                bean.setUrl(value);   
            }else if("unit".equals(preTag)){
            	bean.setUnit(value);   
            }else if("currentpage".equals(preTag)){
            	// parseInt runs on the untrimmed text, so a value such as " 3", or one made only
            	// of whitespace, throws and ends the parse. An element with no text never reaches
            	// here, and its count is left unset.
            	appBeanObj.setCurrentpage(Integer.parseInt(value));  
            }else if("totalpage".equals(preTag)){
            	appBeanObj.setTotalpage(Integer.parseInt(value));
            }else if("total".equals(preTag)){
            	appBeanObj.setTotal(Integer.parseInt(value)); 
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
		// An item must appear inside applist, and field tags must appear inside item, because list
		// and bean exist only after those start tags.
		if("item".equals(qName)){   
            list.add(bean);
            YaloeApplication.getInstance().appData.add(bean);
            bean = null;   
        }else if("applist".equals(qName)){   
            appBeanObj.setData(list);   
            list = null;   
        }   
        // Resetting preTag keeps whitespace after a closing tag from overwriting the field.
        preTag = null;
	}
	@Override
	public void startDocument() throws SAXException {
		appBeanObj = new AppBeanObj();
		YaloeApplication.getInstance().appData.clear();
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		if("applist".equals(qName)){   
            list = new ArrayList<AppBean>();   
        }else if("item".equals(qName)){   
            bean = new AppBean();   
        }
		preTag = localName;
		temp = "";
	}
 
}
