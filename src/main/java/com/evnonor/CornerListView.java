/*
 * A ListView that adds no behaviour; it only passes the XML constructor through.
 */
package com.evnonor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 圆角列表 */
public class CornerListView extends ListView
{
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
