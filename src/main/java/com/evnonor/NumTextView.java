/*
 * Text view that, as a RequestTaskInterface receiver, displays the text between the first
 * <location> and </location> tags of a returned result.
 */
package com.evnonor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnonor.csipsimple.utils.Log;
import com.evnonor.http.RequestTaskInterface;

public class NumTextView extends TextView implements RequestTaskInterface {
	String location = "";
	private static final String tag = "numTextView";
	String phoneNum = null;
	public NumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumTextView(Context context) {
		super(context);
	}

	public void SetPhoneNum(String num_str) {
		phoneNum = num_str;
		String urlStr = "http://www.youdao.com/smartresult-xml/search.s?type=mobile&q=" + phoneNum;
	}

	@Override
	public void postExecute(String Result) {
		Log.d(tag, "get result:" + Result);
		if (Result != null && Result.length() > 0) {
			String province = null;
			// For "<r><location>A</location></r>" this yields "A". A result without the tag
			// throws, the exception is caught, and the last good location (initially empty) is
			// shown instead. A null or empty result leaves the text untouched.
			try {
				province = Result.split("<location>")[1].split("</location>")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (province != null) {
				location = province;
			}
			this.setText(location);
		}
	}
}
