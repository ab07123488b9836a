/*
 * Static helpers for bitmaps, random ID strings, byte-array rewriting, DOM text and simple file
 * checks. The methods share no state; only XMLZIP reads the four constant byte tables. Most file
 * helpers treat a null or blank name as "nothing to do" and return false or null. The Context
 * arguments are not read by any of them.
 */
package com.evnonor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.w3c.dom.Node;

public class Tools {

	/**
	 * 将资源文件转化成位图
	 * 
	 * @param act
	 * @param id
	 * @param width
	 * @param height
	 * @param config
	 * @return
	 */
	public static Bitmap createBitmap(Activity act, int id, int width, int height, Bitmap.Config config) {
		// The drawable is loaded from the activity's base-context resources and then drawn at the
		// requested size by the overload below.
		Resources r = act.getBaseContext().getResources();
		Drawable drawable = r.getDrawable(id);
		return createBitmap(drawable, width, height, config);
	}

	/**
	 * drawable转化成位图
	 * 
	 * @param drawable
	 * @param width
	 * @param height
	 * @param config
	 * @return
	 */
	public static Bitmap createBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		// Setting the bounds to the full bitmap makes the drawable stretch to fill it; without
		// bounds it would draw into an empty rectangle.
		drawable.setBounds(new Rect(0, 0, width, height));
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 将位图缩放至指定大小
	 * 
	 * @param bitmapOrg
	 * @param nwidth
	 * @param nheight
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapOrg, int nwidth, int nheight) {

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		int newWidth = nwidth;
		int newHeight = nheight;

		// The scale factors are separate per axis, so the aspect ratio may change: 200x100 scaled
		// to 50x50 gives 0.25 horizontally and 0.5 vertically.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * 生成以998开头的15位随机数字串
	 * 
	 * @return
	 */
	public static String Random() {
		String imsi = "998";
		Random random = new Random();
		// Twelve non-negative ints are appended, each with at least one digit, so the string has
		// at least 3 + 12 = 15 characters and the substring below cannot run past the end.
		for (int i = 0; i < 12; i++) {
			int tem = random.nextInt();
			if (tem < 0) {
				tem = 0 - tem;
			}
			imsi += tem;
		}
		// Only the first 15 characters are kept, for example "998" + "123456789" + "4021..." gives
		// "998123456789402".
		imsi = imsi.substring(0, 15);
		return imsi;
	}

	/**
	 * Constant byte tables used only by XMLZIP: bBegin and bOver are the markers it searches for,
	 * and bHead and bEnd are placed before and after the bytes it keeps.
	 */
	private static final byte[] bHead = { 0x1f, (byte) 0x8b, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0b };
	private static final byte[] bEnd = { (byte) 0xfb, (byte) 0xf9, 0x1c, 0x65, 0x00, (byte) 0xfa, 0x00, 0x00 };
	private static final byte[] bBegin = { 0x2e, 0x78, 0x6d, 0x6c };
	private static final byte[] bOver = { 0x50, 0x4b, 0x07, 0x08 };

	/**
	 * 简化xml
	 * 
	 * @param body
	 * @return
	 */
	public synchronized static byte[] XMLZIP(byte[] body) {
		try {
			int headIndex = 0;
			int endIndex = 0;

			int n = 0;
			// Finds the first occurrence of bBegin; headIndex becomes the offset just past it. If
			// it never matches, headIndex stays 0 and nothing is cut from the front.
			for (n = 0; n < body.length; n++) {
				boolean isHave = false;
				for (int m = 0; m < bBegin.length; m++) {
					if (n + m < body.length) {
						if (body[n + m] != bBegin[m]) {
							break;
						} else if (m == bBegin.length - 1) {
							headIndex = n + bBegin.length;
							isHave = true;
							break;
						}
					}
				}
				if (isHave) {
					break;
				}
			}
			for (n = 0; n < body.length; n++) {
				boolean isHave = false;
				for (int m = 0; m < bOver.length; m++) {
					if (n + m < body.length) {
						if (body[n + m] != bOver[m]) {
							break;
						} else if (m == bOver.length - 1) {
							// endIndex is the number of bytes from the first bOver match to the
							// end of the body, and all of them are cut, marker included; it stays
							// 0 when there is no match.
							endIndex = body.length - n;
							isHave = true;
							break;
						}
					}
				}
				if (isHave) {
					break;
				}
			}

			// Example: 100 bytes with bBegin at 10 and bOver at 80 give headIndex 14 and endIndex
			// 20, so bytes 14..79 (66 bytes) are kept and the result is 10 + 66 + 8 = 84 bytes. If
			// the two cuts overlap, the input is returned unchanged.
			if (body.length > headIndex + endIndex) {
				byte[] temp = new byte[body.length - headIndex - endIndex];
				System.arraycopy(body, headIndex, temp, 0, body.length - headIndex - endIndex);
				body = new byte[temp.length + bHead.length + bEnd.length];
				System.arraycopy(bHead, 0, body, 0, bHead.length);

				System.arraycopy(temp, 0, body, bHead.length, temp.length);
				System.arraycopy(bEnd, 0, body, bHead.length + temp.length, bEnd.length);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * 获取接点内容 string
	 * 
	 * @param node
	 * @return
	 */
	public static String getNodeValue(Node node) {
		String str = null;
		try {
			// A node with no child makes getFirstChild return null; the resulting exception is
			// swallowed and null is returned.
			str = node.getFirstChild().getNodeValue();
		} catch (Exception ex) {

		}
		return str;
	}

	/**
	 * 查找文件，返回检查到的文件
	 * 
	 * @param contex
	 * @param fileName
	 * @return
	 */
	public static File openFile(Context contex, String fileName) {

		File tempFile = null;

		// Returns a File only for a non-blank name that exists on disk, otherwise null.
		if (fileName != null && fileName.trim().length() >= 1) {
			tempFile = new File(fileName);

			if (!tempFile.exists()) {
				tempFile = null;
			}
		}
		return tempFile;
	}

	/*
	 * 删除文件
	 */
	public static boolean delFile(Context contex, String fileName) {

		// The result shows only whether the name was usable: any non-blank name yields true,
		// whether or not a file existed or was removed.
		boolean tempStatus = true;

		if (fileName != null && fileName.trim().length() >= 1) {
			File tempFile = new File(fileName);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		} else {
			tempStatus = false;
		}
		return tempStatus;
	}

	/**
	 * 判断是否目录
	 * 
	 * @param contex
	 * @param fileName
	 * @return
	 */
	public static boolean isDir(Context contex, String fileName) {
		boolean tempStatus = false;
		if (fileName != null && fileName.trim().length() >= 1) {
			File tempFile = new File(fileName);
			tempStatus = tempFile.isDirectory();
		}
		return tempStatus;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param contex
	 * @param fileName
	 * @return
	 */
	public static boolean isExists(Context contex, String fileName) {
		boolean tempStatus = false;
		if (fileName != null && fileName.trim().length() >= 1) {
			File tempFile = new File(fileName);
			tempStatus = tempFile.exists();
		}
		return tempStatus;
	}

	/**
	 * 创建目录
	 * 
	 * @param contex
	 * @param fileName
	 * @return
	 */
	public static boolean makeDir(Context contex, String fileName) {

		boolean tempStatus = false;
		if (fileName != null && fileName.trim().length() >= 1) {
			File tempFile = new File(fileName);
			if (!tempFile.exists()) {
				try {
					// mkdir creates only the last path level, so this returns false if the parent
					// is missing or the path already exists.
					tempStatus = tempFile.mkdir();
				} catch (Exception ex) {
				}
			}
		}
		return tempStatus;
	}

	public static boolean createFile(Context contex, String fileName) {

		boolean tempStatus = false;
		if (fileName != null && fileName.trim().length() >= 1) {
			File tempFile = new File(fileName);
			if (!tempFile.exists()) {
				try {
					tempStatus = tempFile.createNewFile();
				} catch (IOException ex) {
				}
			}
		}
		return tempStatus;
	}

	/**
	 * get file name from url
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileNameFormUrl(String url) {
		int search;
		String resultFileName = null;
		if (url != null && url.length() > 0) {
			search = url.lastIndexOf("/");
			if (search >= 0) {
				if (search + 1 < url.length() - 1) {
					resultFileName = url.substring(search + 1, url.length());
				}
			}
		}
		return resultFileName;
	}

}
