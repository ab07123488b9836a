/*
 * Inflates a buffer holding raw deflate data after a fixed 10-byte header and collects the output
 * 1 KB at a time.
 */
package com.evnonor.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class GZIP
{
	/** gzip 头长度 */
	private static final int HEADER = 10;

	/**
	 * 解压 Tools.XMLZIP 包装的数据：跳过 10 字节的 gzip 头，其后是原始 deflate 数据；
	 * 尾部的校验不是真实值，不检查。
	 */
	public static byte[] inflate(byte[] data) throws IOException {
		Inflater inflater = new Inflater(true);
		// Input shorter than HEADER bytes gives a negative length, which setInput rejects with an
		// exception.
		inflater.setInput(data, HEADER, data.length - HEADER);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A zero-byte read that needs input or a dictionary can make no progress, so
				// truncated data returns what was decoded so far instead of looping forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
