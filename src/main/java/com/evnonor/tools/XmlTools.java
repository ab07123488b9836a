/*
 * Builds an XmlReader from a raw response and reads typed values from it. createXmlReader first
 * rewrites the bytes with Tools.XMLZIP, passes them to GZIP.inflate, decodes the result as UTF-8
 * and drops anything before the first '<'. The read helpers each advance the parser by one event
 * and convert the text. On any failure they fall back to null or 0.
 */
package com.evnonor.tools;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlTools {

    public static XmlReader createXmlReader(byte[] inBytes) {
        XmlReader ret = null;
        if (inBytes != null) {
            // XMLZIP has to run before GZIP.inflate; the raw bytes are never passed to
            // GZIP.inflate directly.
            byte[] bs = Tools.XMLZIP(inBytes);
            try {
                byte[] temBytes = GZIP.inflate(bs);
                String xml = new String(temBytes, "UTF-8");
                if (xml != null) {
                    xml = xml.trim();
                }
                // Leading bytes before the first tag, such as a byte-order mark or junk, are
                // dropped so the parser starts at markup; without any '<' the whole text is kept.
                int index = xml.indexOf("<");
                if (index >= 0) {
                    xml = xml.substring(index);
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                InputStreamReader isrx = new InputStreamReader(bais, "UTF-8");
                bais.close();
                ret = new XmlReader(isrx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String readText(XmlReader iParser) {
        String ret = null;
        try {
            // next() consumes one event even when it is not TEXT, so a caller that gets null has
            // still moved the parser forward.
            int eventType = iParser.next();
            // 4: 文本事件
            if (XmlPullParser.TEXT == eventType) {
                ret = iParser.getText();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static int readAttributeValue(XmlReader iParser, int index) {
        int ret = 0;
        // Attribute values that are null, empty or not integers all come back as 0, so 0 cannot be
        // told apart from a missing value.
        String str = iParser.getAttributeValue(index);
        if (str != null && str.length() > 0) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public static int readInt(XmlReader iParser) {
        int ret = 0;
        try {
            // Works like readText followed by Integer.parseInt: a non-text event, empty text,
            // "12a" or a value outside the int range all yield 0.
            int eventType = iParser.next();
            if (XmlPullParser.TEXT == eventType) {
                String str = iParser.getText();
                if (str != null && str.length() > 0) {
                    try {
                        ret = Integer.parseInt(str);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static long readLong(XmlReader iParser) {
        long ret = 0;
        try {
            // Same rules as readInt, but the text is parsed with Long.parseLong, so values past
            // the int range such as "3000000000" are kept.
            int eventType = iParser.next();
            if (XmlPullParser.TEXT == eventType) {
                String str = iParser.getText();
                if (str != null && str.length() > 0) {
                    try {
                        ret = Long.parseLong(str);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
