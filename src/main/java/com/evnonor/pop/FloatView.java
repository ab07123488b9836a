/*
 * A LinearLayout that inflates float_view and shows Common.iCallNumber. Its image is the first
 * file in the cached callback folder, or a default drawable if that folder is missing. A tap on
 * the delete button, or lifting a finger anywhere on the view, calls showContent on the shared
 * MyWindowManager. Press coordinates are stored on touch-down, but no movement is applied.
 */
package com.evnonor.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.R;

import java.util.List;

public class FloatView extends LinearLayout {

	private TextView tvInfo;
	
	private int preX;//按下时的X坐标
	private int preY;//按下时的Y坐标
	
	private int x;//当前的X坐标
	private int y;//当前的Y坐标
	
	private boolean isMove;//是否移动
	
	private MyWindowManager manager;
	private ImageButton hb_tck_del;
	private ImageView call_wait_tanchukuang;
	private RelativeLayout hb_tanchukuang_01;
	
	public int mWidth;
	public int mHeight;
	
	public FloatView(Context context) {
		this(context, null);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.float_view, this);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		hb_tanchukuang_01 = (RelativeLayout) findViewById(R.id.hb_tanchukuang_01);
		tvInfo.setText(Common.iCallNumber);
		
		// These are layout-param values from the inflated XML, not measured sizes. They are pixel
		// counts only when the layout gives fixed dimensions; wrap or match values come through as
		// negative constants.
		mWidth = hb_tanchukuang_01.getLayoutParams().width;
		mHeight= tvInfo.getLayoutParams().height;
		
		call_wait_tanchukuang = (ImageView) findViewById(R.id.call_wait_tanchukuang);
		//判断背景是否存在
		if (FilesUtil.isExist(Common.HUAN_CUN_IMAGE1 + "/callback/")) {
			List<String> paths = FilesUtil.getDATAPath01(Common.HUAN_CUN_IMAGE1 + "/callback/");
			// If the folder exists but is empty, neither a bitmap nor the default background is
			// set.
			if (paths != null && paths.size() > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(Common.HUAN_CUN_IMAGE1 + "/callback/" + paths.get(0));
				call_wait_tanchukuang.setImageBitmap(bitmap);
			}
		} else {
			call_wait_tanchukuang.setBackgroundResource(R.drawable.user_bg);
		}
		
		manager = MyWindowManager.getInstance(context);
		
        hb_tck_del = (ImageButton) findViewById(R.id.hb_tck_del);
        hb_tck_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//删除 悬浮窗
				manager.showContent();
			}
        });
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only press and release are handled. Every event, including moves, still goes to the
		// superclass, and its return value decides whether later events are delivered.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preX = (int) event.getRawX();
			preY = (int) event.getRawY();
			isMove = false;
			break;
			
		case MotionEvent.ACTION_UP:
			//打开关闭悬浮窗
			manager.showContent();
			break;
		}

		return super.onTouchEvent(event);
	}

}
