/*
 * Checks that once the application has started and the main looper has idled, the first
 * contactList entry is the service line, with the name kehu and the number kehu_dianhua.
 */
package com.evnonor;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YaloeApplicationTest {

	@Test
	public void startFillsTheContactListWithTheServiceLineFirst() {
		YaloeApplication app = (YaloeApplication) RuntimeEnvironment.getApplication();
		// Idling runs the work the application posted at start, which fills contactList.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.kehu), app.contactList.get(0).getDisplayName());
		assertEquals(app.getString(R.string.kehu_dianhua), app.contactList.get(0).getPhoneNum());
	}
}
