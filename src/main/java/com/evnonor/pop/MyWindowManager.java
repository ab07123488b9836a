/*
 * One shared instance inflates one overlay view and adds it centered and full width. contentView
 * doubles as the shown flag: showContent does nothing while it is set. The close button removes
 * the view and clears the flag, so a later call can show it again.
 */
package com.evnonor.pop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.evnonor.R;

/** 悬浮窗管理：showContent 经 WindowManager 加上内容窗口，窗口上的关闭键把它移除 */
public class MyWindowManager
{
	private static MyWindowManager instance;
	private final Context context;
	private final WindowManager windowManager;
	private View contentView;

	private MyWindowManager(Context context) {
		// Keeps the application context, so the long-lived singleton does not hold on to an
		// activity.
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static MyWindowManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyWindowManager(context);
		}
		return instance;
	}

	public void showContent() {
		// Repeated calls while the overlay is up do not add a second view.
		if (contentView != null) {
			return;
		}
		contentView = LayoutInflater.from(context).inflate(R.layout.float_content_view, null);
		contentView.findViewById(R.id.bt_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(contentView);
				contentView = null;
			}
		});
		// FLAG_NOT_FOCUSABLE leaves key input with the window underneath, while touches on the
		// overlay still reach its close button.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.CENTER;
		windowManager.addView(contentView, lp);
	}
}
