/*
 * Starts a target activity and finishes the caller, and a null target does nothing. The login
 * variant also clears the existing task, so the target becomes its root, and it passes
 * "yijianzuce" as "0".
 */
package com.evnonor;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

	public static void toStartAndFinish(Activity activity, Class<? extends Activity> toClass) {
		if (toClass != null) {
			activity.startActivity(new Intent(activity, toClass));
			activity.finish();
		}
	}

	public static void toLoginAndFinish(Activity activity, Class<? extends Activity> toClass) {
		if (toClass != null) {
			activity.startActivity(new Intent(activity, toClass).setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("yijianzuce", "0"));
			activity.finish();
		}
	}
}
