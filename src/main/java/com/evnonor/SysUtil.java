/*
 * exit sets the static bExit flag, then starts YaloeActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * "flag" set to EXIT_APPLICATION. This finishes any activities above an existing YaloeActivity
 * instance.
 */
package com.evnonor;

import android.content.Context;
import android.content.Intent;

public class SysUtil {
	private Context mContext = null;
	public static final int EXIT_APPLICATION = 1;
	public static boolean bExit = false;

	public SysUtil(Context context) {
		this.mContext = context;
	}

	public void exit() {
		bExit = true;
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, YaloeActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("flag", EXIT_APPLICATION);
		mContext.startActivity(mIntent);
	}
}
