/*
 * Tests LoginActivity and NewLoginActivity by typing a number and password, tapping login_btn and
 * letting queued work run through idle(). Each test then checks the credentials written to the
 * "login" preferences, the latest toast, the activity that was started and the harness server's
 * recorded requests. Bad input and a missing network have to be rejected before any request is
 * recorded.
 */
package com.evnonor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends Harness {

	/**
	 * Fills both fields and taps login. idle() runs the request and the reply handling, so the
	 * caller can inspect prefs, toasts and started intents.
	 */
	private LoginActivity login(String number, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.account_no)).setText(number);
		((EditText) activity.findViewById(R.id.account_pw)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		idle();
		return activity;
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * The tests read this preferences file as the place where login state is stored.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	@Test
	public void knownAccountLogsInSavesItAndOpensTheMainScreen() {
		// 13800000001 with 123456 is the account the server knows; the other test files use it
		// too.
		LoginActivity activity = login("13800000001", "123456");

		assertEquals("13800000001", prefs().getString("iAccount", ""));
		assertEquals("123456", prefs().getString("iPassword", ""));
		assertEquals("13800000001", prefs().getString("iMyPhoneNumber", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(YaloeActivity.class.getName(), next.getComponent().getClassName());
		// After starting the main screen, the login screen closes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theOtherLoginScreenLogsInTheSameWay() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Sets the number that NewLoginActivity reads from the telephony service and pre-fills.
		shadowOf(phone).setLine1Number("13800000001");
		NewLoginActivity activity = Robolectric.setupActivity(NewLoginActivity.class);
		// the phone's own number is offered whole
		assertEquals("13800000001", ((EditText) activity.findViewById(R.id.account_no)).getText().toString());
		((EditText) activity.findViewById(R.id.account_no)).setText("13800000001");
		((EditText) activity.findViewById(R.id.account_pw)).setText("123456");
		activity.findViewById(R.id.login_btn).performClick();
		idle();

		assertEquals("13800000001", prefs().getString("iAccount", ""));
		assertEquals(YaloeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndUnknownNumberEachGiveTheirToastAndSaveNothing() {
		// A wrong password gives bangding_15 and an unknown number gives bangding_10.
		login("13800000001", "000000");
		assertEquals(text(R.string.bangding_15), ShadowToast.getTextOfLatestToast());
		login("13700000000", "123456");
		assertEquals(text(R.string.bangding_10), ShadowToast.getTextOfLatestToast());
		// A default of "" means neither failed attempt stored an account.
		assertEquals("", prefs().getString("iAccount", ""));
	}

	@Test
	public void formInputIsCheckedBeforeAnyRequest() {
		LoginActivity activity = login("", "123456");
		// The field is still on screen, so the form stays open after the empty-number refusal.
		assertTrue(activity.findViewById(R.id.account_no).isShown());
		assertEquals(text(R.string.bangding_7), ShadowToast.getTextOfLatestToast());
		// Five digits count as malformed.
		login("12345", "123456");
		assertEquals(text(R.string.chongzhi_input_number_error), ShadowToast.getTextOfLatestToast());
		login("13800000001", "");
		assertEquals(text(R.string.bangding_8), ShadowToast.getTextOfLatestToast());
		// Empty number, short number and empty password are all refused locally; none of them
		// reached the server.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void withTheNetworkDownNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, ConnectivityManager reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity activity = login("13800000001", "123456");
		assertEquals(text(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
