/*
 * Turns an ads XML string into an AdsBeanObj by SAX parsing. getAdItems(String) runs a
 * namespace-aware parser with a fresh handler, and that handler's callbacks build the result.
 * startDocument creates the result and empties the application-wide data list. Each item becomes
 * an AdBean that goes into both the local list and that data list, and the list is attached when
 * ads closes. The home tag also sets Contants.iServerTmpUrl, and the vsersion tag sets
 * Common.iVersionGG.
 */
package com.evnonor.parse.test;

import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.YaloeApplication;
import com.evnonor.http.Contants;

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
 * 解析推广应用信息
 *
 */
public class AdBeanHander extends DefaultHandler {
    private List<AdBean> list;
    private AdsBeanObj adsBeanObj;
    private AdBean bean;
    private String preTag = null;//标签  
    private String temp = "";//当前标签已读到的文本
	
    /**
     * 解析xml字符串的数据, 解析失败时返回当前对象已有的结果
     * @param xmlStr
     * @return
     */
	public  AdsBeanObj getAdItems(String xmlStr){
		 // The parse runs on a new handler, so this instance's fields stay untouched on success.
		 // On any exception the result falls back to this instance's own adsBeanObj, which stays
		 // null unless this instance was itself used as a handler.
		 AdsBeanObj adsBeanObj = null;
        //获得解析实例
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
        	//获得具体的解析器 
			SAXParser saxparser = factory.newSAXParser();
			// 获得解析器并开始解析数据 
            AdBeanHander handler = new AdBeanHander();
            InputStream xmlstream = FilesUtil.getStringInputStream(xmlStr);
			saxparser.parse(xmlstream, handler);
			 adsBeanObj = handler.getAdItems();
		} catch (Exception e) {
			e.printStackTrace();
			adsBeanObj = this.adsBeanObj;
		}
		return adsBeanObj;
    }
    
	 public  AdsBeanObj getAdItems(){
        // 返回解析结果 
        return adsBeanObj;
    }
	/**
	 * temp is reset at every start tag and grows with each chunk, and the whole text so far is
	 * written again after each chunk, so the last call leaves the full value. For example, the
	 * chunks "a", "&" and "b" set "a", then "a&", then "a&b".
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 一个标签的文本可能分几次送来（换行、实体处），累加起来
		String value = temp += new String(ch, start, length);
		//设置VALUE  
        if(preTag!=null){   
            if("imgurl".equals(preTag)){   
                bean.setImgurl(value);   
            }else if("id".equals(preTag)){   
                bean.setId(value);   
            }else if("opentype".equals(preTag)){
            		bean.setOpentype(value);
            }else if("stype".equals(preTag)){
            		bean.setStype(value);
            }else if("type".equals(preTag)){
            	bean.setType(value);
            }else if("title".equals(preTag)){
            	bean.setTitle(value);
            }else if("url".equals(preTag)){
            	bean.setUrl(value);
            }else if("code".equals(preTag)){
            	adsBeanObj.setCode(value);
            }else if("account".equals(preTag)){
            	adsBeanObj.setAccount(value);
            }else if("msisdn".equals(preTag)){
            	adsBeanObj.setMsisdn(value);
            }else if("adkeys".equals(preTag)){
            	adsBeanObj.setAdkeys(value);
            }else if("showad".equals(preTag)){
            	adsBeanObj.setShowad(value);
            }else if("home".equals(preTag)){
            	adsBeanObj.setHome(value);
            	if(value.indexOf("http://")!=-1||value.indexOf("https://")!=-1){
            		Contants.iServerTmpUrl=value;
            	}else{
            		Contants.iServerTmpUrl="http://"+value;
            	}
            }else if("updateUrl".equals(preTag)){
            	adsBeanObj.setUpdateUrl(value);
            }else if("updateType".equals(preTag)){
            	adsBeanObj.setUpdateType(value);
            }else if("msg".equals(preTag)){
            	adsBeanObj.setMsg(value);
            }else if("vsersion".equals(preTag)){
            	adsBeanObj.setVsersion(value);
            	Common.iVersionGG=value;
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
		// An item must sit inside ads, because list only exists after ads opens. Field tags such
		// as imgurl must likewise sit inside item, because bean only exists after item opens.
		if("item".equals(qName)){   
            list.add(bean);
            YaloeApplication.getInstance().data.add(bean);
            bean = null;   
        }else if("ads".equals(qName)){   
            adsBeanObj.setList(list);   
            list = null;   
        }   
        // Clearing preTag stops whitespace between a closing tag and the next opening tag from
        // overwriting the last field.
        preTag = null;
	}
	@Override
	public void startDocument() throws SAXException {
		adsBeanObj = new AdsBeanObj();
		YaloeApplication.getInstance().data.clear();
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		if("ads".equals(qName)){   
            list = new ArrayList<AdBean>();   
        }else if("item".equals(qName)){   
            bean = new AdBean();   
        }
		preTag = localName;
		temp = "";
	}
 
}
