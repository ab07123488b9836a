/*
 * Tests the balance screen by seeding the login preferences, opening BalanceActivity and checking
 * the fields it fills from the account query. It also covers the points-to-credit exchange dialog,
 * which a test turns on by setting Switchs.isDuiHuanHuaFei to 1 before opening. Tests edit
 * server.accounts entries before the screen is created, so the values they set are the ones it
 * queries.
 */
package com.evnonor.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.stub.StubServer.Account;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BalanceActivityTest extends Harness {

	/**
	 * The account goes into the "login" preferences before setupActivity so the activity finds it
	 * on create. The idle() afterwards lets the queued account query answer before the caller
	 * asserts.
	 */
	private BalanceActivity open(String account) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iAccount", account).putString("iPassword", "123456")
				.putString("iMyPhoneNumber", account).commit();
		BalanceActivity activity = Robolectric.setupActivity(BalanceActivity.class);
		idle();
		return activity;
	}

	private static String text(BalanceActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@After
	public void exchangeOff() {
		// Switchs.isDuiHuanHuaFei is static and outlives a test, so it is put back to 0 after each
		// one.
		Switchs.isDuiHuanHuaFei = 0;
	}

	@Test
	public void theAccountIsQueriedAndShown() {
		server.accounts.get("13800000001").points = 30;
		BalanceActivity activity = open("13800000001");
		assertEquals("13800000001", text(activity, R.id.balance_textVew1));
		assertEquals("50.00", text(activity, R.id.balance_textVew3));
		assertEquals("2030-12-31", text(activity, R.id.balance_textVew4));
		assertEquals("30", text(activity, R.id.balance_textVew6));
		// A known account gets the balance_17 toast; the unknown-account test below checks that
		// none is shown.
		assertEquals(activity.getString(R.string.balance_17), ShadowToast.getTextOfLatestToast());
		// With the switch at 0 the exchange entry stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.xujie_cd_edit).getVisibility());
	}

	@Test
	public void anUnknownAccountShowsTheNoneValuesWithoutAToast() {
		// This number has no entry in server.accounts, so the balance is empty, the date shows
		// app_none_text and the points show "0".
		BalanceActivity activity = open("13700000000");
		assertEquals("", text(activity, R.id.balance_textVew3));
		assertEquals(activity.getString(R.string.app_none_text), text(activity, R.id.balance_textVew4));
		assertEquals("0", text(activity, R.id.balance_textVew6));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks the list item at option, confirms with the positive button, then idles so the
	 * exchange request and the refresh of the fields finish.
	 */
	private static void exchange(BalanceActivity activity, int option) {
		activity.findViewById(R.id.xujie_cd_edit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(option);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void pointsBecomeCreditByTheChosenOptionWhileTheyLast() {
		Account account = server.accounts.get("13800000001");
		account.points = 600;
		Switchs.isDuiHuanHuaFei = 1;
		BalanceActivity activity = open("13800000001");

		// Option 1 trades 500 points for 5 yuan: 600 points become 100, and the balance of 50
		// becomes 55, shown as "55.00".
		exchange(activity, 1);
		assertEquals(100, account.points);
		assertEquals(55, account.balance, 0.001);
		assertTrue(ShadowToast.showedToast("兑换成功，获得5元话费"));
		assertEquals("55.00", text(activity, R.id.balance_textVew3));
		assertEquals("100", text(activity, R.id.balance_textVew6));
		// opened again, the dialog shows the option the next exchange takes
		activity.findViewById(R.id.xujie_cd_edit).performClick();
		assertEquals(1, ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getCheckedItemPosition());

		// Option 2 asks for more than the 100 points left, so it is refused with the toast and
		// neither points nor balance change.
		exchange(activity, 2);
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals(100, account.points);
		assertEquals(55, account.balance, 0.001);
	}
}
