/*
 * Stand-in for the file cache of a view-pager library that no registry serves: bitmaps kept in
 * files keyed by their url, in the members' zone ad folder under the same names as the ad
 * prefetch service gives them (md5 of the image name without extension, ".jpg").
 */
package com.teffy.viewpager.tools;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnonor.Common;

public class FileCache
{
	private static FileCache instance;

	public static FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	private File fileOf(String url) {
		String name = url.substring(url.lastIndexOf("/") + 1);
		if (name.contains(".")) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		return new File(Common.HUAN_CUN_IMAGE1 + "/jifen/", Common.md5(name) + ".jpg");
	}

	public Bitmap getBmp(String url) {
		File file = fileOf(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public boolean savaBmpData(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File file = fileOf(url);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
