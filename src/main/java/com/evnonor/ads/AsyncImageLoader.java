/*
 * Downloads an image on a new thread, then on the main thread shows it, runs the callback and
 * sends the broadcast. The callback and the broadcast run whether or not the download succeeded.
 */
package com.evnonor.ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evnonor.Common;

/**
 * 广告与应用图标的下载：在后台线程下载图片，存到 dirPath，文件名为 md5(不含扩展名的图片名)
 * 加 ".jpg"（应用图标 adType 8 为 ".png"），然后回调并广播 com.vkoov.gg.data（loaded=done，weizhi=adType）。
 */
public class AsyncImageLoader
{
	public interface ImageCall_Back {
		void imageLoad();
	}

	/** 图标类型 */
	private static final int TYPE_APP = 8;

	/** 立即返回 null，图片在后台加载 */
	public Bitmap loadBitmap(final int adType, final Context context, final String dirPath,
			final ImageView imageView, final String imgUrl, final ImageCall_Back callback) {
		// Uses a main-looper handler so the ImageView update and the callback run on the UI thread
		// whichever thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = download(adType, dirPath, imgUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (file != null) {
							imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
						}
						callback.imageLoad();
						context.sendBroadcast(new Intent("com.vkoov.gg.data")
								.putExtra("loaded", "done").putExtra("weizhi", adType));
					}
				});
			}
		}).start();
		return null;
	}

	private File download(int adType, String dirPath, String imgUrl) {
		// Keeps only the last path segment and drops its final extension. For example,
		// ".../img/banner.v2.jpg" becomes "banner.v2" before hashing.
		String name = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		if (name.contains(".")) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		File dir = new File(dirPath);
		dir.mkdirs();
		File file = new File(dir, Common.md5(name) + (adType == TYPE_APP ? ".png" : ".jpg"));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(5000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes any partly written file so a failed download leaves nothing behind, and
			// returns null so the caller skips setImageBitmap.
			file.delete();
			return null;
		}
	}
}
