/*
 * Inflates a whole gzip-compressed byte array in memory and returns the raw bytes.
 */
package com.evnonor.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class MyZIP
{
	/** 解压 gzip 数据 */
	public static byte[] readCompressObject_java(byte[] data) throws IOException {
		// Data without a gzip header makes this constructor throw an IOException to the caller.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
