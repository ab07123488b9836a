/*
 * Formats a byte count as text with a unit. Negative counts are shown as 0 bytes, and counts of 1
 * TB or more give an error string.
 */
package com.evnonor.pop;

import java.text.DecimalFormat;

public class SizeFormaterUtil {

	public static String getDataSize(long size) {
		String text = "";
		
		if (size < 0) {//特殊异常处理(显示异常)
			size = 0;
		}
		
		// This pattern always prints two decimals, so 1536 bytes gives 1.5 and then "1.50KB".
		java.text.DecimalFormat formater = new DecimalFormat("####.00");
		if (size < 1024) {
			String strSize = String.valueOf(size);
			text = strSize + "字节";
		} else if(size < 1024 * 1024) {//1KB--1MB
			float kbsize = size / 1024f;
			String fromKbsize = String.valueOf(formater.format(kbsize));
			text = fromKbsize + "KB";
		} else if(size < 1024 * 1024 * 1024) {//1MB--1GB
			float mbsize = size / 1024f / 1024f;
			String fromMbsize = String.valueOf(formater.format(mbsize));
			text = fromMbsize + "MB";
		} else if(size < 1024L * 1024 * 1024 * 1024) {//1G--1T
			float gbsize = size / 1024f / 1024f /1024f;
			String fromGbsize = String.valueOf(formater.format(gbsize));
			text = fromGbsize + "GB";
		}  else {
			text = "size: error";
		}
		
		return text;
	}
}
