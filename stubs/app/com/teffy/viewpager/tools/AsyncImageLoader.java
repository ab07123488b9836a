/*
 * Stand-in for the image loader of a view-pager library that no registry serves: a small working
 * loader with only the members the members' zone calls.
 */
package com.teffy.viewpager.tools;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public class AsyncImageLoader
{
	public interface ImageCallBack {
		void imageLoaded(Drawable imageDrawable);
	}

	private final Map<String, Drawable> cache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 返回内存中已有的图片，否则返回 null，在后台下载后于主线程回调 */
	public Drawable loaDrawable(final String imageUrl, final ImageCallBack callback) {
		if (cache.containsKey(imageUrl)) {
			return cache.get(imageUrl);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = load(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							cache.put(imageUrl, drawable);
						}
						callback.imageLoaded(drawable);
					}
				});
			}
		}).start();
		return null;
	}

	private static Drawable load(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
