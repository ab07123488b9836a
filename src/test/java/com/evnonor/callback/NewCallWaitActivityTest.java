/*
 * Tests the callback wait screen against the test server's /yaloe/call.do. call saves an account,
 * sets the callee and builds the screen, keeping its controller so a test can destroy it; calls
 * counts the requests to that path; seconds moves the looper clock. The tests check the request,
 * the name taken from the contacts, the logged call, the dial tone and the hang-up. They also
 * cover retries of busy replies, a refused call that closes the screen, and a request that cannot
 * go out, where the screen stays open. Each new screen must run its own 30 s countdown.
 */
package com.evnonor.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.zjth.PhoneData;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

public class NewCallWaitActivityTest extends Harness {
	private PhoneData phone;
	private ActivityController<NewCallWaitActivity> screen;

	@Before
	public void account() {
		phone = PhoneData.install();
		// A contact row for the callee, whose name the screen is expected to show.
		phone.rows(PhoneData.PHONES).add(new Object[] { 1, "李四", "13912345678", "LI SI", 0, 7, 2 });
		Common.isVolume = true;
		Common.loadMP3(RuntimeEnvironment.getApplication()); // done by the main screen
		ShadowChoreographer.setFrameDelay(Duration.ZERO); // only the countdown moves the clock, as on a phone
	}

	/** The wait screen for a call to 13912345678 from account; replies delivered. */
	private NewCallWaitActivity call(String account) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iAccount", account).putString("iMyPhoneNumber", account).commit();
		Common.iCallNumber = "13912345678";
		// The controller is kept in a field so a test can destroy this screen before opening the
		// next.
		screen = Robolectric.buildActivity(NewCallWaitActivity.class).setup();
		NewCallWaitActivity wait = screen.get();
		idle();
		return wait;
	}

	private long calls() {
		return server.requests.stream().filter(r -> r.path.equals("/yaloe/call.do")).count();
	}

	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	@Test
	public void aCallbackIsRequestedLoggedAndHungUp() {
		NewCallWaitActivity wait = call("13800000001");
		assertEquals("13912345678", server.accounts.get("13800000001").calls.get(0).callee);
		assertEquals("13912345678", ((TextView) wait.findViewById(R.id.xujie_huibo_number)).getText().toString());
		assertEquals("李四", ((TextView) wait.findViewById(R.id.xujie_huibo_name)).getText().toString());
		assertEquals(wait.getString(R.string.xujie_huibo_states_02),
				((TextView) wait.findViewById(R.id.xujie_huibo_states)).getText().toString());
		// Compares columns 2 to 4 of the first call row: copyOfRange(2, 5) takes indexes 2, 3 and
		// 4.
		assertEquals("[13912345678, 李四, 2]", Arrays.toString(Arrays.copyOfRange(phone.rows(PhoneData.CALLS).get(0), 2, 5)));
		// The tone pool is the private static field music of Common, read by reflection.
		SoundPool tone = ReflectionHelpers.getStaticField(Common.class, "music");
		assertTrue(shadowOf(tone).wasResourcePlayed(R.raw.calldailling));

		wait.findViewById(R.id.xujie_guaduan_01).performClick();
		assertTrue(wait.isFinishing());
		assertTrue(Common.GUADUAN_DIANHUA);
		// Destroying the hung-up screen first leaves only the new screen's countdown running.
		screen.destroy();
		NewCallWaitActivity next = call("13800000001");
		seconds(20);
		assertFalse(next.isFinishing()); // its 30 s, counted down by itself alone
	}

	@Test
	public void aBusySwitchIsRetriedUpToTenTimes() {
		server.calling.busy = 2;
		call("13800000001");
		// Two busy replies and then a success make three requests, with one call recorded on the
		// account.
		assertEquals(3, calls());
		assertEquals(1, server.accounts.get("13800000001").calls.size());

		server.calling.busy = 10;
		NewCallWaitActivity wait = call("13800000001");
		// The 13 include the first screen's 3 requests; the second screen sends 10 and then gives
		// up.
		assertEquals(13, calls());
		// Only the first screen's successful call was logged.
		assertEquals(1, phone.rows(PhoneData.CALLS).size());
		// After giving up, the screen closes within 6 s.
		seconds(6);
		assertTrue(wait.isFinishing());
	}

	@Test
	public void aRefusedCallEndsTheWaitAndTheNextWaitStartsAfresh() {
		NewCallWaitActivity refused = call("13900000002"); // no balance
		assertEquals(1, calls());
		// A refused call writes no log row.
		assertTrue(phone.rows(PhoneData.CALLS).isEmpty());
		seconds(6);
		assertTrue(refused.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // this request cannot go out
		NewCallWaitActivity next = call("13800000001");
		seconds(6);
		// With no network no request goes out, and unlike the refused call, the screen is still
		// open after 6 s.
		assertFalse(next.isFinishing());
		seconds(14);
		assertFalse(next.isFinishing()); // its 30 s, counted down by itself alone
	}
}
