/*
 * Tests the call-cost list. The login preferences are seeded with a password the server accepts
 * ("123456") or refuses ("000000") before CostListActivity opens. The list, its empty-state text
 * or the failure toast is then checked. A call placed first through call() gives the history one
 * row.
 */
package com.evnonor.hb.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.Harness;
import com.evnonor.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CostListActivityTest extends Harness {

	/**
	 * The account is fixed and the password varies, since the password alone decides whether the
	 * query is answered.
	 */
	private CostListActivity open(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iAccount", "13800000001").putString("iPassword", password)
				.putString("iMyPhoneNumber", "13800000001").commit();
		CostListActivity activity = Robolectric.setupActivity(CostListActivity.class);
		idle();
		return activity;
	}

	/** A callback call placed with the main API, as the call screen does. */
	private static void call(String callee) throws Exception {
		// Posts an XML request with the account and callee straight to the call endpoint.
		// Asserting 200 stops the test here if the call was not taken.
		HttpURLConnection c = (HttpURLConnection) new URL("http://server-a.example:9999/yaloe/call.do").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("<request><account>13800000001</account><callnumber>" + callee + "</callnumber></request>")
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void anEmptyHistoryShowsNoData() {
		CostListActivity activity = open("123456");
		// With no calls the more_thjl_no_ts view is shown with not_data.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.more_thjl_no_ts).getVisibility());
		assertEquals(activity.getString(R.string.not_data), 
				((TextView) activity.findViewById(R.id.more_thjl_no_ts)).getText().toString());
	}

	@Test
	public void aCallShowsWithItsCost() throws Exception {
		call("02012345678");
		CostListActivity activity = open("123456");
		ListView list = activity.findViewById(R.id.lv_cost);
		assertEquals(1, list.getAdapter().getCount());
		// The single 60-second call is billed 0.10. Its cost and seconds are shown with the units
		// from balance_20 and calllogdetail_sec, and the empty-state view is hidden.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("02012345678", text(row, R.id.item_callednum));
		assertEquals("0.10" + activity.getString(R.string.balance_20), text(row, R.id.item_cost));
		assertEquals("(60" + activity.getString(R.string.calllogdetail_sec) + ")", text(row, R.id.item_billsec));
		assertEquals(View.GONE, activity.findViewById(R.id.more_thjl_no_ts).getVisibility());
	}

	@Test
	public void aRefusedQueryGivesTheFailureToast() {
		// The refused password gives the app_fail_msg toast.
		open("000000");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_fail_msg),
				ShadowToast.getTextOfLatestToast());
	}
}
