/*
 * SlidingDrawer that starts a drag only when a touch lands inside the handle view registered
 * through setHandleid. onInterceptTouchEvent records in isHandle whether the touch hit the handle,
 * and onTouchEvent then refuses every event that did not. With no handle id set, no touch is
 * intercepted. onMeasure stacks the handle above the content.
 */
package com.evnonor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

public class SlidingLayout extends SlidingDrawer {

	private static final String tag = "SlidingDrawer";

	private int[] OtherID;
	private int handleID;
	private int contentID;
	private boolean isHandle;

	public void setHandleid(int ID) {
		handleID = ID;
	}

	public void setOtherID(int[] id) {
		this.OtherID = id;
	}

	public void setContentID(int ID) {
		contentID = ID;
	}

	/**
	 * The hit rect is in parent coordinates, so it is shifted by the parent's screen position: a
	 * parent at (0,200) and a rect of (10,20,110,70) give (10,220,110,270).
	 */
	public Rect getRectOnScreen(View view) {
		Rect mRect = new Rect();
		int[] location = new int[2];
		View parent = view;
		if (view.getParent() instanceof View) {
			parent = (View) view.getParent();
		}
		parent.getLocationOnScreen(location);
		view.getHitRect(mRect);
		mRect.offset(location[0], location[1]);
		return mRect;
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 只处理落在指定手柄区域内的TouchEvent事件。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		isHandle = false;
		boolean flag = false;
		int[] location = new int[2];
		int x = (int) event.getX();
		int y = (int) event.getY();
		this.getLocationOnScreen(location);
		// getX and getY are relative to this view; adding its screen position makes them
		// comparable with the handle's screen rect.
		x += location[0];
		y += location[1];

		if (handleID != 0) {
			View view = findViewById(handleID);
			Rect mRect = getRectOnScreen(view);
			if (mRect.contains(x, y)) {
				isHandle = true;
				flag = super.onInterceptTouchEvent(event);
			}
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isHandle)
			return false;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// An unspecified size gives no height to split between handle and content, so such a
		// measure pass is rejected.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED)
			throw new RuntimeException("unspecified");

		View handle = this.getHandle();
		View content = this.getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// With an 800px height and a 60px handle, the content is measured at 740px in the same
		// mode. The final height is the handle plus the content, and the final width is that of
		// the wider of the two.
		int height = heightSpecSize - handle.getMeasuredHeight();
		content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightSpecMode));
		heightSpecSize = handle.getMeasuredHeight() + content.getMeasuredHeight();
		widthSpecSize = content.getMeasuredWidth();
		if (handle.getMeasuredWidth() > widthSpecSize)
			widthSpecSize = handle.getMeasuredWidth();

		this.setMeasuredDimension(widthSpecSize, heightSpecSize);

	}
}
