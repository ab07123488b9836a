/*
 * Opens the call-log detail of one caller the way a user does: a tap on the first row of the
 * recent-calls tab, over a PhoneData fake holding two calls, one contact and two of its numbers.
 * The tests check the listed calls and the contact's own numbers, deleting that number's calls,
 * and the SMS invitation recorded on the stub server. Strings resolve for zh-rCN through the
 * Config qualifier.
 */
package com.evnonor.zjth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.callback.NewCallWaitActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(qualifiers = "zh-rCN")
public class CallLogDetailTest extends Harness {
	private PhoneData phone;
	private CallLogDetail detail;

	/** Opens the detail of 张三 by a tap on its row in the recent calls. */
	@Before
	public void open() {
		// Cleared here so the delete test can see the detail set it.
		Common.deleteCalllogFlag = false;
		phone = PhoneData.install().call(5, "13900001111", "张三", Calls.INCOMING_TYPE, 30)
				.call(60, "13900001111", "张三", Calls.MISSED_TYPE, 0);
		// Both phone rows carry 7, the id in the contact row, which ties both numbers to that
		// contact. The second number has a dash and a space.
		phone.rows(PhoneData.CONTACTS).add(new Object[] { 7, 1, "张三", "lk7" });
		phone.rows(PhoneData.PHONES).add(new Object[] { 1, "张三", "13900001111", "ZHANG SAN", 0, 7, 2 });
		phone.rows(PhoneData.PHONES).add(new Object[] { 2, "张三", "020-8888 7777", "ZHANG SAN", 0, 7, 3 });
		// Login values are stored before the tab starts. Account 13800000001 is the one whose
		// recommendations the SMS test reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iAccount", "13800000001").putString("iMyPhoneNumber", "13800000001")
				.putString("iPassword", "123456").commit();
		LatestActivity01 latest = startTab(LatestActivity01.class, Robolectric.setupActivity(YaloeActivity.class));
		ListView list = latest.findViewById(R.id.zuijintonghu_list);
		// Only the position is passed. Row 0 is the entry for 13900001111, whose detail names 张三.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(latest).getNextStartedActivity();
		detail = Robolectric.buildActivity(CallLogDetail.class, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailListsTheCallsAndTheContactsOwnNumbers() {
		assertEquals("张三", text(detail.getWindow().getDecorView(), R.id.callogdetail_name));
		// Two calls come from 13900001111.
		assertEquals("2", text(detail.getWindow().getDecorView(), R.id.callogdetail_times));
		ListView calls = detail.findViewById(R.id.calllogdetail_list);
		View first = calls.getAdapter().getView(0, null, calls);
		assertEquals(detail.getString(R.string.calllog_type_in), text(first, R.id.calllogdetail_item_type));
		// The first item is the incoming 30-second call. The missed call with duration 0 shows the
		// not-connected text instead of seconds.
		assertEquals("30" + detail.getString(R.string.calllogdetail_sec), text(first, R.id.calllogdetail_item_duration));
		assertEquals(detail.getString(R.string.calllog_call_wjt),
				text(calls.getAdapter().getView(1, null, calls), R.id.calllogdetail_item_duration));

		ViewGroup numbers = detail.findViewById(R.id.calllogdetail_num_layout);
		// Two numbers in the contact's order. The second, the work number, is shown without its
		// dash and space.
		assertEquals(2, numbers.getChildCount());
		View work = numbers.getChildAt(1);
		assertEquals(detail.getString(R.string.phone_type_work), text(work, R.id.contact_detail_number_type));
		assertEquals("02088887777", text(work, R.id.contact_detail_number_no));
		// Tapping the number's call area goes through the callback screen.
		work.findViewById(R.id.calllog_detail_num_call_layout).performClick();
		assertEquals("02088887777", Common.iCallNumber);
		assertEquals(NewCallWaitActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteRemovesThisNumbersCallsAndCloses() {
		// This extra call to another number is added after the detail opened, so deleting removes
		// only the two calls of 13900001111 and leaves one row.
		phone.call(1, "10086", null, Calls.OUTGOING_TYPE, 10);
		detail.findViewById(R.id.calllogdetail_button_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, phone.rows(PhoneData.CALLS).size());
		assertTrue(Common.deleteCalllogFlag);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void inviteBySmsUsesTheServersTextAndRecordsTheRecommendation() {
		detail.findViewById(R.id.calllogdetail_sms_button).performClick();
		idle();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals("smsto:13900001111", sms.getData().toString());
		assertEquals("我用易话通打电话，又省钱又清楚，邀请你也来试试！", sms.getStringExtra("sms_body"));
		// Even a cancelled composer result leads to the recommendation being recorded.
		shadowOf(detail).receiveResult(sms, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("[13900001111]", server.accounts.get("13800000001").recommended.toString());
	}
}
