/*
 * Tests auto-answering a requested callback through phone-state broadcasts. A shadow
 * TelecomManager counts accepted and ended calls in statics. Before each test, an older outgoing
 * call is logged, an account is saved and the wait screen is opened for the callee. Ringing must
 * start AutoAnswerIntentService, which accepts the call; off-hook must close the wait screen; idle
 * must leave only the older log row. After a hang-up on the wait screen, the next ringing call is
 * ended instead of answered.
 */
package com.evnonor.autoanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.callback.NewCallWaitActivity;
import com.evnonor.zjth.PhoneData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@Config(shadows = AutoAnswerReceiverTest.Telecom.class)
public class AutoAnswerReceiverTest extends Harness {
	/** The phone's telecom service, counting what the app asks of it. */
	@Implements(TelecomManager.class)
	public static class Telecom extends ShadowTelecomManager {
		/**
		 * Static counters are shared by every shadow instance, so the setup resets them before
		 * each test.
		 */
		static int accepted, ended;

		@Implementation
		protected void acceptRingingCall() {
			accepted++;
		}

		@Implementation
		public boolean endCall() {
			ended++;
			return true;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private PhoneData phone;
	private NewCallWaitActivity wait;

	/** A callback requested for 13912345678, an older call to it in the log. */
	@Before
	public void callRequested() {
		Telecom.accepted = Telecom.ended = 0;
		// GUADUAN_DIANHUA is a static set by the hang-up button; clearing it keeps one test's
		// hang-up from reaching the next.
		Common.GUADUAN_DIANHUA = false;
		// The older call row is given 60, which column 5 of the remaining row is later checked
		// against.
		phone = PhoneData.install().call(300, "13912345678", null, Calls.OUTGOING_TYPE, 60);
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("iAccount", "13800000001")
				.putString("iMyPhoneNumber", "13800000001").commit();
		Common.iCallNumber = "13912345678";
		wait = Robolectric.setupActivity(NewCallWaitActivity.class);
		idle();
	}

	private void phoneState(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
		// Idling for one second of clock time also runs callbacks delayed by up to a second after
		// the broadcast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void theCallbackIsAnsweredClosesTheWaitAndLeavesOnlyTheOlderLogRow() {
		// Two rows: the older call plus the one logged for the callback when the wait screen
		// opened.
		assertEquals(2, phone.rows(PhoneData.CALLS).size());
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AutoAnswerIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the service is built by hand and
		// onHandleIntent is called directly.
		Robolectric.buildService(AutoAnswerIntentService.class, service).create().get().onHandleIntent(service);
		assertEquals(1, Telecom.accepted);

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(wait.isFinishing());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(1, phone.rows(PhoneData.CALLS).size());
		// The remaining row has the older call's 60 in column 5, so the callback's row is the one
		// deleted.
		assertEquals(60, phone.rows(PhoneData.CALLS).get(0)[5]);

		phoneState(TelephonyManager.EXTRA_STATE_RINGING); // an unrelated call later
		// With the wait screen finished, a later ringing call starts no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void afterAHangUpTheNextRingingIsEnded() {
		wait.findViewById(R.id.xujie_guaduan_01).performClick();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// After the hang-up, ringing ends the call instead of answering it, and the flag is
		// cleared.
		assertEquals(1, Telecom.ended);
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(Common.GUADUAN_DIANHUA);
	}
}
