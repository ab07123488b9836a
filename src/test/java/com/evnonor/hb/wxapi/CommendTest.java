/*
 * Tests the three recommend-a-friend screens: CommendActivity's recommendation text,
 * CommendNowActivity's single invite SMS and TuiJianActivity's invite to checked contacts. The
 * login is written into Common's static fields before each test. Stored texts go through
 * DatabaseHelper's "msg_db" and are read back with LocalTools.getLocalMsg by type and version.
 * Contacts come from a provider registered under the contacts authority. A recommendation is
 * confirmed through the recommended list of ME in server.accounts.
 */
package com.evnonor.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.tools.DatabaseHelper;
import com.evnonor.tools.LocalTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class CommendTest extends Harness {
	private static final String ME = "13800000001";
	/**
	 * The invite text the server gives. It is expected in the edit box, in the local store as type
	 * 9 and in the sent SMS.
	 */
	private static final String INVITE = "我在用易话通打电话，又省钱又清楚，推荐你也来用！";

	@Before
	public void logIn() {
		// The login is set on Common directly rather than through the "login" preferences the
		// other screen tests seed.
		Common.iAccount = ME;
		Common.iPassword = "123456";
		Common.iMyPhoneNumber = ME;
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private List<String> recommended() {
		return server.accounts.get(ME).recommended;
	}

	private static void store(int type, String msg) {
		// The database name and version 1 match what the activities read, so a row inserted here
		// is what they find when created.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "msg_db", null, 1);
		// Type 8 holds the recommendation text and type 9 the invite, both under version "1.0".
		db.insert(type, "1.0", msg);
		db.close();
	}

	/** The phone's contacts: every query of the contacts provider gets these phone rows. */
	private static void phones(Object[]... rows) {
		// The columns cover what the screens read: display_name, data1 as the number and
		// contact_id.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name", "data1", "sort_key", "photo_id", "contact_id" });
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		// Every query gets this one cursor, whatever its URI, projection or selection. Both a
		// picked contact and the contact list therefore resolve to these rows; the write methods
		// do nothing.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	@Test
	public void recommendationTextShowsTheStoredCopyThenTheServersWhichIsStored() {
		store(8, "旧的推荐说明");
		// Only create() runs, so the stored text can be checked before idle() lets the server's
		// answer replace it.
		CommendActivity activity = Robolectric.buildActivity(CommendActivity.class).create().get();
		TextView msg = (TextView) activity.findViewById(R.id.commend_msg);
		assertEquals("旧的推荐说明", msg.getText().toString());
		assertEquals(text(R.string.share_tengxun_duanxin),
				((TextView) activity.findViewById(R.id.xujie_ip_name_type01)).getText().toString());
		// After idle the server's text is shown and also saved under type 8, overwriting the older
		// copy.
		idle();
		assertEquals("每推荐一位好友注册，即送您5元话费。", msg.getText().toString());
		assertEquals("每推荐一位好友注册，即送您5元话费。", LocalTools.getLocalMsg(activity, 8, "1.0"));
	}

	@Test
	public void withNothingStoredTheRecommendationWaitsBehindAProgressDialog() {
		CommendActivity activity = Robolectric.buildActivity(CommendActivity.class).create().get();
		// With nothing stored, a progress dialog stays up until the server answers.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("每推荐一位好友注册，即送您5元话费。",
				((TextView) activity.findViewById(R.id.commend_msg)).getText().toString());
	}

	@Test
	public void pickedContactIsTextedTheInviteAndRecordedOnceTheSmsIsSent() {
		CommendNowActivity activity = Robolectric.setupActivity(CommendNowActivity.class);
		idle();
		EditText invite = (EditText) activity.findViewById(R.id.comend_now_edit2);
		assertEquals(INVITE, invite.getText().toString());
		assertEquals(INVITE, LocalTools.getLocalMsg(activity, 9, "1.0"));

		// The contact is registered just before the pick, so the result URI with id 7 resolves to
		// data1 "13600000003".
		phones(new Object[] { 7, "张三", "13600000003", "Z", 0, 7 });
		activity.findViewById(R.id.commend_now_address).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("13600000003", ((EditText) activity.findViewById(R.id.comend_now_edit1)).getText().toString());

		// Commit sends the SMS at once and toasts app_commend_11, but nothing is recorded yet.
		activity.findViewById(R.id.more_title_commit).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13600000003", sms.getDestinationAddress());
		assertEquals(INVITE, sms.getText());
		assertEquals(text(R.string.app_commend_11), ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(recommended().isEmpty());

		// An ordered "SENT_SMS_ACTION" broadcast with RESULT_OK acts as the sent report; only then
		// is the number added to recommended.
		activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertEquals(Arrays.asList("13600000003"), recommended());
		assertEquals(text(R.string.app_commend_7), ShadowToast.getTextOfLatestToast());

		// a second friend from the same screen is recorded once
		((EditText) activity.findViewById(R.id.comend_now_edit1)).setText("13600000004");
		// Recorded means added once per sent report: the list grows to two entries with no repeat
		// of the first.
		activity.findViewById(R.id.more_title_commit).performClick();
		activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertEquals(Arrays.asList("13600000003", "13600000004"), recommended());
	}

	@Test
	public void emptyNumberAndFailedSendGiveTheirToastsAndRecordNothing() {
		CommendNowActivity activity = Robolectric.setupActivity(CommendNowActivity.class);
		idle();
		// An empty number is refused with commend_now_1 before any SMS is sent.
		activity.findViewById(R.id.more_title_commit).performClick();
		idle();
		assertEquals(text(R.string.commend_now_1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		((EditText) activity.findViewById(R.id.comend_now_edit1)).setText("13600000003");
		activity.findViewById(R.id.more_title_commit).performClick();
		// A failed sent report gives app_commend_8 and opens the SMS composer, addressed "smsto:"
		// plus the number, with the invite as sms_body. Nothing is recorded.
		activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null,
				SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		idle();
		assertEquals(text(R.string.app_commend_8), ShadowToast.getTextOfLatestToast());
		Intent composer = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:13600000003", composer.getDataString());
		assertEquals(INVITE, composer.getStringExtra("sms_body"));
		assertTrue(recommended().isEmpty());
	}

	@Test
	public void checkedContactsAreRecommendedAndOpenTheSmsComposer() {
		// There are two mobiles, one written with dashes, and one landline.
		phones(new Object[] { 1, "张三", "136-0000-0003", "Z", 0, 1 },
				new Object[] { 2, "李四", "13700000004", "L", 0, 2 },
				new Object[] { 3, "办公室", "010-12345678", "B", 0, 3 });
		// Announces a change on the Data URI and idles so anything watching contacts reloads
		// before the screen opens.
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
		idle();

		TuiJianActivity activity = Robolectric.setupActivity(TuiJianActivity.class);
		idle();
		// Sending with nothing checked only gives the tishi toast.
		activity.findViewById(R.id.xujie_ip_cz01).performClick();
		assertEquals(text(R.string.tuijianzhanghao_tishi), ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) activity.findViewById(R.id.tuijianhaoyou);
		// The boxes are taken from fresh row views built by the adapter for every position.
		CheckBox[] boxes = new CheckBox[list.getAdapter().getCount()];
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.xuanze_haoyou);
		}
		// 第一行是客服电话；办公室座机不能勾选
		assertEquals(4, boxes.length);
		assertFalse(boxes[3].isClickable());
		assertFalse(boxes[3].isChecked());
		// Rows follow the given order: 1 is the dashed mobile, 2 the plain one. Checking 1 and 2,
		// unchecking 1 and checking it again leaves the order 2, 1. The expected list is therefore
		// "13700000004", then "13600000003" with its dashes gone.
		boxes[1].setChecked(true);
		boxes[2].setChecked(true);
		boxes[1].setChecked(false);
		boxes[1].setChecked(true);
		activity.findViewById(R.id.xujie_ip_cz01).performClick();
		idle();
		assertEquals(Arrays.asList("13700000004", "13600000003"), recommended());
		Intent composer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		// The numbers are joined with commas in one smsto address, and the sms_body is
		// invite_sms_conent.
		assertEquals("smsto:13700000004,13600000003", composer.getDataString());
		assertEquals(text(R.string.invite_sms_conent), composer.getStringExtra("sms_body"));
		// 从短信界面返回后再次发送，号码不变
		activity.findViewById(R.id.xujie_ip_cz01).performClick();
		idle();
		assertEquals("smsto:13700000004,13600000003", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
