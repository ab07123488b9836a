/*
 * Keeps one shared list of activities registered through pushActivity. popAllActivityExceptOne
 * finishes every listed activity of another class and removes it from the list.
 */
package com.evnonor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;

/** 记录打开的界面，退出登录时一并关闭 */
public class ActivityManager
{
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭并移除除给定类之外的所有界面 */
	public void popAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// equals compares exact classes, so a subclass of cls is finished too. Removing
			// through the iterator avoids a ConcurrentModificationException during the loop.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				it.remove();
			}
		}
	}
}
