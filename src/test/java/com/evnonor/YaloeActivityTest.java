/*
 * Tests the tabbed main screen: switching tabs with the radio buttons, the unread badge driven by
 * the message database and a state broadcast, and what the auto-login reply triggers. open saves
 * an account when given a password, sets a WIFI network, starts YaloeActivity and idles, so the
 * login reply and any update or notice it brings have been handled before the assertions. The
 * update cases cover update types "1" (installed straight away), "2" (asked first), a download
 * that fails, and a wrong password that gets no update. The test server's calling settings choose
 * which reply the login gets.
 */
package com.evnonor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evnonor.message.MessageDBUtil;
import com.evnonor.parse.test.Message;
import com.evnonor.stub.CallingService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class YaloeActivityTest extends Harness {
	/**
	 * The bytes the server serves as the update package; the installed file is compared with them
	 * byte for byte.
	 */
	private static final byte[] APK = "PK-new-version".getBytes();

	/** Opens the main screen; with a password, as just after a login of account 13800000001. */
	private YaloeActivity open(String password) {
		Context app = RuntimeEnvironment.getApplication();
		// The update download reads the active network's type name, which the WIFI network from
		// Harness supplies.
		wifi();
		server.ads.apps.clear(); // no app icons: they load on threads of their own that would outlive the test
		if (password != null) {
			app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("iAccount", "13800000001")
					.putString("iMyPhoneNumber", "13800000001").commit();
			// Only the account and phone number go into preferences; the password is set on Common
			// directly.
			Common.iPassword = password;
		}
		YaloeActivity main = Robolectric.setupActivity(YaloeActivity.class);
		// Idle delivers the auto-login reply and what follows from it, such as the update dialog
		// or the download.
		idle();
		return main;
	}

	/**
	 * Inserts unread type-6 messages, each with a distinct datetime built from the count and the
	 * index (99 gives 99:0 to 99:98), then sends the state broadcast and idles so the badge is
	 * updated.
	 */
	private static void messages(Context ctx, int unread) {
		MessageDBUtil db = new MessageDBUtil(ctx);
		for (int i = 0; i < unread; i++) {
			Message m = new Message();
			m.setType("6");
			m.setDatetime(unread + ":" + i);
			db.Insert(m);
		}
		ctx.sendBroadcast(new Intent("com.vkoov.message.states"));
		idle();
	}

	@Test
	public void radioButtonsSwitchTheFiveTabsAndTheBadgeFollowsTheMessages() {
		YaloeActivity main = open(null);
		// The screen opens on mzjth_tab, and the four buttons select the other four tabs in order.
		assertEquals("mzjth_tab", main.getTabHost().getCurrentTabTag());
		int[] buttons = { R.id.main_tab_txl, R.id.main_tab_message, R.id.main_tab_jifen, R.id.main_tab_more };
		String[] tabs = { "mtxl_tab", "mtxl_message", "mjifen_tab", "more_tab" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], main.getTabHost().getCurrentTabTag());
		}

		TextView badge = main.findViewById(R.id.main_tab_new_message);
		// Inserts add up: 1 and then 99 more make 100 unread, which the badge shows capped as 99+.
		messages(main, 1);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		messages(main, 99);
		assertEquals("99+", badge.getText().toString());
		Message read = new Message();
		read.setType("6");
		read.setState(1);
		// Setting state 1 on the type-6 messages marks them read; messages(main, 0) then inserts
		// nothing and only rebroadcasts, so the badge recounts to zero and hides.
		new MessageDBUtil(main).Update(read, "6");
		messages(main, 0);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, server.requests.size()); // no saved account: no auto-login
	}

	@Test
	public void autoLoginWithAForcedUpdateDownloadsAndInstallsIt() throws Exception {
		server.calling.updateType = "1";
		server.calling.updateApk = APK;
		YaloeActivity main = open("123456");

		// The first request is the auto-login sent with the saved account.
		assertEquals("/yaloe/login.do", server.requests.get(0).path);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a file path, and its contents must equal APK exactly, so
		// the whole package was written.
		assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void anOfferedUpdateAsksFirstAndANoticeShowsInADialog() throws Exception {
		server.calling.updateType = "2";
		server.calling.updateApk = APK;
		YaloeActivity main = open("123456");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_update_new), shadowOf(ask).getMessage().toString());
		// With update type "2", nothing is started until the user confirms the dialog.
		assertNull(shadowOf(main).getNextStartedActivity());
		// On a mobile network the download names the network by the current APN.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		RoboCursor apn = new RoboCursor();
		apn.setColumnNames(Arrays.asList("name"));
		apn.setResults(new Object[][] { { "cmnet" } });
		// This cursor serves one carriers row named cmnet; after the download it must have been
		// closed.
		shadowOf(main.getContentResolver()).setCursor(Uri.parse("content://telephony/carriers"), apn);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Exactly one request path is a suffix of UPDATE_URL, so confirming downloads the package
		// once.
		assertEquals(1, server.requests.stream().filter(r -> CallingService.UPDATE_URL.endsWith(r.path)).count());
		assertTrue(apn.isClosed());
		assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());

		// Clearing the update type makes the second login bring only the notice, shown on the
		// newly opened screen.
		server.calling.updateType = "";
		server.calling.notice = "系统维护通知";
		open("123456");
		assertEquals("系统维护通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anUpdateThatFailsToDownloadIsNotInstalled() {
		server.calling.updateType = "2";
		server.calling.updateApk = APK;
		YaloeActivity main = open("123456");
		server.calling.updateApk = new byte[0]; // gone from the server before the user says yes
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// The download's progress thread waits for a size that a failed download never sets: end it.
		Common.iDownloadFileSize = Common.iDownloadFileCurrentSize = 1;
	}

	@Test
	public void aWrongSavedPasswordGetsNeitherNoticeNorUpdate() {
		server.calling.updateType = "1";
		server.calling.updateApk = APK;
		// The saved password does not match, so the login request is the only request and no
		// install follows.
		YaloeActivity main = open("000000");
		assertEquals(1, server.requests.size());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
