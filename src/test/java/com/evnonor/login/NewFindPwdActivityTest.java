/*
 * Checks NewFindPwdActivity through find, which types a number into new_find_pwd and taps
 * xujie_ip_cz01. It reuses RegisterActivityTest's text and fromLogin helpers to open the screen
 * the way the login screen does. It covers a known number asked for twice, an unknown number, and
 * input that is refused before any request.
 */
package com.evnonor.login;

import static com.evnonor.login.RegisterActivityTest.fromLogin;
import static com.evnonor.login.RegisterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evnonor.Harness;
import com.evnonor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewFindPwdActivityTest extends Harness {

	private static void find(NewFindPwdActivity activity, String number) {
		((EditText) activity.findViewById(R.id.new_find_pwd)).setText(number);
		activity.findViewById(R.id.xujie_ip_cz01).performClick();
		idle();
	}

	@Test
	public void passwordGoesBySmsThenComesInTheReplyAndAnUnknownNumberIsSaidSo() {
		// Launched with the intent that the login screen's more_title_5 button starts.
		NewFindPwdActivity activity = Robolectric.buildActivity(NewFindPwdActivity.class,
				fromLogin(R.string.more_title_5)).setup().get();
		// First request for a known number: the toast vkoov_forget_dxpwd, and an SMS carrying
		// 123456 sent to that number.
		find(activity, "13800000001");
		assertEquals(text(R.string.vkoov_forget_dxpwd), ShadowToast.getTextOfLatestToast());
		assertTrue(server.sms.get("13800000001").contains("123456"));

		// Asking again for the same number gives a different reply: a dialog with findpassword_9
		// followed by the password.
		find(activity, "13800000001");
		assertEquals(text(R.string.findpassword_9) + "123456",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// An unknown number gives the zyx_forget_error toast.
		find(activity, "13700000000");
		assertEquals(text(R.string.zyx_forget_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAndMalformedNumbersAreRefusedBeforeAnyRequest() {
		// Launched without the login screen's intent; the local checks do not depend on it.
		NewFindPwdActivity activity = Robolectric.setupActivity(NewFindPwdActivity.class);
		find(activity, "");
		assertEquals(text(R.string.wscm_login_zh_01), ShadowToast.getTextOfLatestToast());
		find(activity, "12345");
		assertEquals(text(R.string.chongzhi_input_number_error), ShadowToast.getTextOfLatestToast());
		// The empty number and the five-digit number both fail before reaching the server.
		assertTrue(server.requests.isEmpty());
	}
}
