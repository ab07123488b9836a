/*
 * Follows registration from the login screen to RegisterActivity and then to ValidateActivity,
 * where the SMS code is entered. The flow ends either on the main screen or on a refusal. Helpers
 * hand intents from one screen to the next so that each activity starts with what the previous one
 * sent. The checks cover the harness server's accounts, SMS and requests, the "login" preferences,
 * and toasts and field animations on bad input.
 */
package com.evnonor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends Harness {

	/**
	 * Package-private so that NewFindPwdActivityTest can import it.
	 */
	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/** Taps the login screen's button showing the given text (its android:onClick) and returns the screen it opens. */
	static Intent fromLogin(int label) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		ArrayList<View> found = new ArrayList<>();
		login.getWindow().getDecorView().findViewsWithText(found, text(label), View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view in traversal order whose text matches. If nothing matches, get(0)
		// throws.
		found.get(0).performClick();
		return shadowOf(login).getNextStartedActivity();
	}

	/** Whether the field got the shake animation. */
	static boolean shaken(View field) {
		// Any animation recorded on the view's shadow counts, not only a shake.
		return !shadowOf(field).getAnimations().isEmpty();
	}

	private static RegisterActivity register(String number, String password) {
		// Started with the intent that the login screen's register_info_5 button produces.
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, fromLogin(R.string.register_info_5)).setup().get();
		((EditText) activity.findViewById(R.id.welcome_manual_number_etv)).setText(number);
		((EditText) activity.findViewById(R.id.welcome_manual_password_etv)).setText(password);
		activity.findViewById(R.id.welcome_manual_register_btn).performClick();
		idle();
		return activity;
	}

	/** The code screen that registering a new number opens. */
	private static ValidateActivity validateScreen(RegisterActivity registered) {
		// The register screen must have started ValidateActivity and be finishing. The same intent
		// is then used to launch ValidateActivity, so any extras carry over.
		Intent next = shadowOf(registered).getNextStartedActivity();
		assertEquals(ValidateActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(registered.isFinishing());
		return Robolectric.buildActivity(ValidateActivity.class, next).setup().get();
	}

	private static void enterCode(ValidateActivity activity, String code) {
		((EditText) activity.findViewById(R.id.welcome_validatevode)).setText(code);
		activity.findViewById(R.id.welcome_manual_validatevode_btn).performClick();
		idle();
	}

	/**
	 * Counts only requests to /yaloe/validate.do and ignores the register call and others.
	 */
	private long validateRequests() {
		return server.requests.stream().filter(r -> r.path.equals("/yaloe/validate.do")).count();
	}

	@Test
	public void newNumberRegistersWithTheSmsCodeAndOpensTheMainScreen() {
		ValidateActivity activity = validateScreen(register("13700000003", "abc123"));
		// Strips every non-digit from the SMS text, so this assumes the message holds no digits
		// besides the code.
		String code = server.sms.get("13700000003").replaceAll("\\D", "");
		enterCode(activity, code);

		assertEquals("abc123", server.accounts.get("13700000003").password);
		assertEquals("13700000003", prefs().getString("iAccount", ""));
		assertEquals("abc123", prefs().getString("iPassword", ""));
		assertEquals("13700000003", prefs().getString("iMyPhoneNumber", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(YaloeActivity.class.getName(), next.getComponent().getClassName());
		// a new task in place of the old, so Back does not return to the login screen
		int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking keeps only the two task bits, so other flags on the intent do not affect the
		// check.
		assertEquals(task, next.getFlags() & task);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongCodeIsRetriedThreeTimesThenFails() {
		ValidateActivity activity = validateScreen(register("13700000003", "abc123"));
		// Picks a code that cannot match. If the SMS ends in 0, 1111 differs in the last digit;
		// otherwise 0000 does.
		String wrong = server.sms.get("13700000003").endsWith("0") ? "1111" : "0000";
		enterCode(activity, wrong);

		// One tap produced four validate requests: the first attempt plus three retries.
		assertEquals(4, validateRequests());
		assertEquals(text(R.string.app_sms_code_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(server.accounts.containsKey("13700000003"));
		assertEquals("", prefs().getString("iAccount", ""));
	}

	@Test
	public void emptyCodeIsRefusedAndBackReturnsToTheLoginScreen() {
		ValidateActivity activity = validateScreen(register("13700000003", "abc123"));
		// An empty code is refused with findpassword_5 and a shake, and no validate request is
		// sent.
		enterCode(activity, "");
		assertEquals(text(R.string.findpassword_5), ShadowToast.getTextOfLatestToast());
		assertTrue(shaken(activity.findViewById(R.id.welcome_validatevode)));
		assertEquals(0, validateRequests());

		// yezheng_back returns to LoginActivity and closes the code screen.
		activity.findViewById(R.id.yezheng_back).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registeredNumberIsRefused() {
		// An already-registered number gets register_info_14. The screen stays open and the stored
		// password is unchanged.
		RegisterActivity activity = register("13800000001", "abc123");
		assertEquals(text(R.string.register_info_14), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("123456", server.accounts.get("13800000001").password);
	}

	@Test
	public void formInputIsCheckedBeforeAnyRequest() {
		// Empty number, five-digit number and empty password are each refused locally. The empty
		// fields are shaken, and no request is recorded.
		RegisterActivity activity = register("", "abc123");
		assertEquals(text(R.string.bangding_7), ShadowToast.getTextOfLatestToast());
		assertTrue(shaken(activity.findViewById(R.id.welcome_manual_number_etv)));
		register("12345", "abc123");
		assertEquals(text(R.string.reg_number_error), ShadowToast.getTextOfLatestToast());
		activity = register("13700000003", "");
		assertEquals(text(R.string.bangding_8), ShadowToast.getTextOfLatestToast());
		assertTrue(shaken(activity.findViewById(R.id.welcome_manual_password_etv)));
		assertTrue(server.requests.isEmpty());
	}
}
