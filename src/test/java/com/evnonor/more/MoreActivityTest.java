/*
 * Covers the "More" tab of a logged-in main screen and the screens it opens: find password, change
 * password, logout, the info and upgrade pages, the update check and the two call settings.
 * @Before saves credentials, starts YaloeActivity and clears the requests its start-up made, so
 * each test's checks on server.requests see only its own calls. tap, changePassword and
 * chooseInDialog chain a list tap, the started intent and the next screen's form. @After restores
 * the static Switchs values that some tests change. The last test checks, with the network down,
 * that four account screens refuse to send anything.
 */
package com.evnonor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.ActivityManager;
import com.evnonor.ChargeIntroActivity;
import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.YaloeActivity;
import com.evnonor.login.LoginActivity;
import com.evnonor.login.NewFindPwdActivity;
import com.evnonor.login.RegisterActivity;
import com.evnonor.login.ValidateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreActivityTest extends Harness {

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Set anew before each test by loggedIn and used by more() to reach the tab.
	 */
	private YaloeActivity yaloe;

	@Before
	public void loggedIn() {
		// commit() writes synchronously, so YaloeActivity already sees the saved account when it
		// starts.
		prefs().edit().putString("iAccount", "13800000001").putString("iPassword", "123456")
				.putString("iMyPhoneNumber", "13800000001").commit();
		yaloe = Robolectric.setupActivity(YaloeActivity.class);
		idle();
		server.requests.clear(); // the main screen's auto-login
	}

	@After
	public void defaultCallSettings() {
		Switchs.iCallType = 0;
		Switchs.iCallShowNumber = 0;
		Switchs.iShowWebSiteFlag = 1;
	}

	private MoreActivity more() {
		// The tab is tapped on the main screen before startTab supplies the MoreActivity.
		yaloe.findViewById(R.id.main_tab_more).performClick();
		return startTab(MoreActivity.class, yaloe);
	}

	/** Taps row {@code row} of list {@code list} and returns what it opened, if anything. */
	private static Intent tap(MoreActivity more, int list, int row) {
		ListView view = more.findViewById(list);
		// Passes the adapter's freshly built row view as the clicked view. idle() runs what the
		// tap queued.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		idle();
		// Returns null when nothing was started, and removes the intent it returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String title(MoreActivity more, int list, int row) {
		ListView view = more.findViewById(list);
		return ((TextView) view.getAdapter().getView(row, null, view).findViewById(R.id.title)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private ChangePasswordActivity changePassword(String old, String password, String again) {
		// Row 0 of more_list2 opens ChangePasswordActivity, which is launched with that same
		// intent.
		Intent intent = tap(more(), R.id.more_list2, 0);
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
		type(activity, R.id.changepassword_edit1, old);
		type(activity, R.id.changepassword_edit2, password);
		// The three fields are old password, new password and confirmation.
		type(activity, R.id.changepassword_edit3, again);
		activity.findViewById(R.id.xujie_ip_cz01).performClick();
		idle();
		return activity;
	}

	@Test
	public void moreTabListsItsEntriesAndOpensFindPassword() {
		MoreActivity more = more();
		assertEquals(text(R.string.bar_more), ((TextView) more.findViewById(R.id.index_center_tx2)).getText());
		assertEquals(text(R.string.more_title_4), title(more, R.id.more_list2, 0));
		assertEquals(text(R.string.more_showorhide), title(more, R.id.more_list3, 1));
		assertEquals(text(R.string.more_title_13), title(more, R.id.more_list5, 3));
		assertEquals(NewFindPwdActivity.class.getName(), tap(more, R.id.more_list2, 1).getComponent().getClassName());
	}

	@Test
	public void changedPasswordIsStoredByTheServerAndSaved() {
		// On success the toast is changepassword_8, the server and the prefs both hold the new
		// password, and the screen closes.
		ChangePasswordActivity activity = changePassword("123456", "abcdef", "abcdef");
		assertEquals(text(R.string.changepassword_8), ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", server.accounts.get("13800000001").password);
		assertEquals("abcdef", prefs().getString("iPassword", ""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongOldPasswordChangesNothing() {
		// A wrong old password leaves both copies at 123456 and keeps the screen open.
		ChangePasswordActivity activity = changePassword("000000", "abcdef", "abcdef");
		assertEquals(text(R.string.changepassword_9), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", server.accounts.get("13800000001").password);
		assertEquals("123456", prefs().getString("iPassword", ""));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newPasswordIsCheckedBeforeAnyRequest() {
		// An empty old password gives changepassword_5, a three-character new one
		// changepassword_6, and a mismatched confirmation changepassword_7.
		changePassword("", "abcdef", "abcdef");
		assertEquals(text(R.string.changepassword_5), ShadowToast.getTextOfLatestToast());
		changePassword("123456", "abc", "abc");
		assertEquals(text(R.string.changepassword_6), ShadowToast.getTextOfLatestToast());
		changePassword("123456", "abcdef", "abcdeg");
		assertEquals(text(R.string.changepassword_7), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void logoutClearsTheAccountClosesTheScreensAndOpensTheLoginScreen() {
		// Pushes an extra LoginActivity onto ActivityManager's screen stack. Logout must leave it
		// open while closing More.
		LoginActivity kept = Robolectric.buildActivity(LoginActivity.class).get();
		ActivityManager.getScreenManager().pushActivity(kept);
		MoreActivity more = more();
		more.findViewById(R.id.login_out).performClick();
		// Confirms the logout dialog through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The static Common fields are cleared as well as the preferences.
		assertEquals("", Common.iAccount);
		assertEquals("", Common.iPassword);
		assertEquals("", prefs().getString("iAccount", ""));
		assertEquals("", prefs().getString("iPassword", ""));
		assertEquals("", prefs().getString("iMyPhoneNumber", ""));
		assertTrue(more.isFinishing());
		assertFalse(kept.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void infoPageShowsTheServersTextAndKeepsItForWhenTheNetworkIsDown() {
		Intent intent = tap(more(), R.id.more_list5, 0);
		// Row 0 of more_list5 passes 2 as the int extra "type"; the -1 default would show a
		// missing extra.
		assertEquals(2, intent.getIntExtra("type", -1));
		String tariffs = "回拨通话每分钟0.10元，不足一分钟按一分钟计。";
		ChargeIntroActivity page = Robolectric.buildActivity(ChargeIntroActivity.class, intent).setup().get();
		idle();
		assertEquals(tariffs, ((TextView) page.findViewById(R.id.chargeintro_msg)).getText().toString());

		// The second page shows the text the first one fetched, and the request count stays at 1.
		networkDown();
		page = Robolectric.buildActivity(ChargeIntroActivity.class, intent).setup().get();
		assertEquals(tariffs, ((TextView) page.findViewById(R.id.chargeintro_msg)).getText().toString());
		assertEquals(text(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests.size());
	}

	@Test
	public void upgradeOpensTheUpdatePageInTheBrowser() {
		Intent intent = tap(more(), R.id.more_list5, 2);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(text(R.string.app_update_url), intent.getDataString());
		// The update URL has to be a plain http one.
		assertTrue(intent.getDataString().startsWith("http://"));
	}

	@Test
	public void updateCheckOfTheOtherListFindsTheAppCurrent() {
		// With iShowWebSiteFlag at 0, row 1 of more_list5 checks for an update on the server.
		Switchs.iShowWebSiteFlag = 0;
		tap(more(), R.id.more_list5, 1);
		assertEquals("/yaloe/update.do", server.requests.get(0).path);
		assertEquals(text(R.string.app_update_tip1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callSettingsSurviveANewMoreScreen() {
		// Picks item 1 in both call-setting dialogs. defaultCallSettings() then resets the static
		// fields to 0, yet a new More screen still shows item 1 checked, so it cannot be reading
		// the choice from those fields.
		chooseInDialog(more(), 0, 1);
		chooseInDialog(more(), 1, 1);
		assertEquals(1, Switchs.iCallShowNumber);
		defaultCallSettings();

		MoreActivity again = more();
		tap(again, R.id.more_list3, 0);
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		tap(again, R.id.more_list3, 1);
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	private static void chooseInDialog(MoreActivity more, int row, int item) {
		// Opens the dialog for this row of more_list3, picks an item, and confirms with the
		// positive button.
		tap(more, R.id.more_list3, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void networkDown() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes every screen see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void withTheNetworkDownEveryAccountScreenSaysSoAndSendsNothing() {
		networkDown();
		Activity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.welcome_manual_number_etv, "13700000003");
		type(register, R.id.welcome_manual_password_etv, "abc123");
		register.findViewById(R.id.welcome_manual_register_btn).performClick();
		assertEquals(text(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts between screens stops a screen that shows no toast from passing on
		// the previous screen's message.
		ShadowToast.reset();

		Activity validate = Robolectric.setupActivity(ValidateActivity.class);
		type(validate, R.id.welcome_validatevode, "1234");
		validate.findViewById(R.id.welcome_manual_validatevode_btn).performClick();
		assertEquals(text(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		Activity find = Robolectric.setupActivity(NewFindPwdActivity.class);
		type(find, R.id.new_find_pwd, "13800000001");
		find.findViewById(R.id.xujie_ip_cz01).performClick();
		assertEquals(text(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		changePassword("123456", "abcdef", "abcdef");
		assertEquals(text(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		// idle() runs any queued work first, so a late request would still show up in
		// server.requests.
		idle();
		assertTrue(server.requests.isEmpty());
	}
}
