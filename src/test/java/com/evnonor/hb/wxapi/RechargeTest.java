/*
 * Tests recharge screens against server.accounts and server.requests. It covers
 * ChongZhiListActivity's pay list, fetched, cached to list.xml and read offline, and the screen
 * each row type opens. It also covers packages in ChongZhiListSubActivity, the payment service
 * through MobileSecurePayer, card and IP-card recharge, and recharging another number through
 * OtherChongzhiActivity. Every screen is reached through tap(), which checks the started intent's
 * class and then builds that activity from the intent. The After method restores the static switch
 * and paid flag that tests change.
 */
package com.evnonor.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.OtherChongzhiActivity;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.alipay.MobileSecurePayer;
import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Request;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay methods, their packages, the payment service, card and IP-card recharge, another number. */
public class RechargeTest extends Harness {
	// The stand-in's pay list, in the order the screen sorts it: IP card (3), card (1), payment service (6), web (8).
	private static final int IP = 0, CARD = 1, SERVICE = 2, WEB = 3;

	@After
	public void reset() {
		// Both are static, so they are reset to keep one test's changes out of the next.
		Switchs.cz_item_local = 2;
		MobileSecurePayer.setPaidForTest(false);
	}

	private ChongZhiListActivity payList(String account) {
		// The login goes into preferences before the list opens so its fetch uses this account.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iAccount", account).putString("iPassword", "123456")
				.putString("iMyPhoneNumber", account).commit();
		ChongZhiListActivity activity = Robolectric.setupActivity(ChongZhiListActivity.class);
		idle();
		return activity;
	}

	/** Taps a row and starts the screen it asked for, as the phone would. */
	private static <T extends Activity> T tap(Activity from, int listId, int position, Class<T> expected) {
		ListView list = from.findViewById(listId);
		// The click has no view, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup() creates the screen with the started intent, and idle() lets its requests answer.
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		idle();
		return activity;
	}

	private static String row(Activity activity, int listId, int position, int textId) {
		ListView list = activity.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void payListIsFetchedCachedAndShownOffline() throws Exception {
		// a list cached from an earlier visit gives way to the server's
		Files.write(new File(Common.HUAN_CUN_IMAGE2, "list.xml").toPath(), ("<Root><ret><code>0</code></ret><paylist><title>话费充值</title>"
				+ "<type>8</type></paylist></Root>").getBytes("UTF-8"));
		ChongZhiListActivity activity = payList("13800000001");
		assertEquals(4, ((ListView) activity.findViewById(R.id.chongzhi_list)).getCount());
		assertEquals("IP卡充值", row(activity, R.id.chongzhi_list, IP, R.id.title_01));
		assertTrue(new File(Common.HUAN_CUN_IMAGE2, "list.xml").exists());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the second open shows the same four rows from the cache. The
		// unchanged request count shows that no request was sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		int sent = server.requests.size();
		activity = payList("13800000001");
		assertEquals(4, ((ListView) activity.findViewById(R.id.chongzhi_list)).getCount());
		assertEquals("IP卡充值", row(activity, R.id.chongzhi_list, IP, R.id.title_01));
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void aRefusedPayListShowsTheLocalMenu() {
		// The pay list is refused for this unknown account, so the local menu of four rows is
		// shown instead. Its row 1 opens the card screen with chongzhi_intro1.
		ChongZhiListActivity activity = payList("13700000000");
		assertEquals(4, ((ListView) activity.findViewById(R.id.chongzhi_list)).getCount());
		assertEquals(activity.getString(R.string.app_chongzhika_1), row(activity, R.id.chongzhi_list, 1, R.id.title));
		ChongzhiActivity card = tap(activity, R.id.chongzhi_list, 1, ChongzhiActivity.class);
		assertEquals(activity.getString(R.string.chongzhi_intro1), text(card, R.id.czs1_tip2));
	}

	@Test
	public void eachRowTypeOpensItsScreen() {
		ChongZhiListActivity activity = payList("13800000001");
		// IP opens the IP-card screen, card and service open a package sub-list, and web opens the
		// other-number screen.
		tap(activity, R.id.chongzhi_list, IP, ChongzhiIPCardActivity.class);
		tap(activity, R.id.chongzhi_list, CARD, ChongZhiListSubActivity.class);
		tap(activity, R.id.chongzhi_list, SERVICE, ChongZhiListSubActivity.class);
		tap(activity, R.id.chongzhi_list, WEB, OtherChongzhiActivity.class);
	}

	@Test
	public void aPackageOpensTheCardRechargeWithIt() {
		ChongZhiListSubActivity sub = tap(payList("13800000001"), R.id.chongzhi_list, CARD, ChongZhiListSubActivity.class);
		assertEquals("100元充值卡", row(sub, R.id.chongzhisub_list, 1, R.id.title));
		// The chosen package's title and m_money "100" reach the card screen in the "key" bundle.
		ChongzhiActivity card = tap(sub, R.id.chongzhisub_list, 1, ChongzhiActivity.class);
		assertEquals("100元充值卡", text(card, R.id.app_title_center));
		assertEquals("100", card.getIntent().getBundleExtra("key").getString("m_money"));
	}

	private static String payThroughTheService(ChongZhiListSubActivity sub) {
		((ListView) sub.findViewById(R.id.chongzhisub_list)).performItemClick(null, 0, 0);
		idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void thePaymentServiceAnswersUnpaidUnlessATestSaysPaidAndCreditsNothing() {
		ChongZhiListSubActivity sub = tap(payList("13800000001"), R.id.chongzhi_list, SERVICE, ChongZhiListSubActivity.class);
		assertEquals(sub.getString(R.string.alipay_fail), payThroughTheService(sub));
		MobileSecurePayer.setPaidForTest(true);
		// Even reported as paid, the payment leaves the balance at 50.
		assertEquals(sub.getString(R.string.alipay_success), payThroughTheService(sub));
		assertEquals(50, server.accounts.get("13800000001").balance, 0.001);
	}

	private ChongzhiActivity cardScreen() {
		ChongZhiListSubActivity sub = tap(payList("13800000001"), R.id.chongzhi_list, CARD, ChongZhiListSubActivity.class);
		return tap(sub, R.id.chongzhisub_list, 0, ChongzhiActivity.class);
	}

	private static void recharge(ChongzhiActivity card, String number, String password, String amount) {
		type(card, R.id.czs1_edit1, number);
		type(card, R.id.czs1_edit2, password);
		type(card, R.id.czs1_edit3, amount);
		// title_btn4 submits the three fields.
		card.findViewById(R.id.title_btn4).performClick();
		idle();
	}

	@Test
	public void aCardRaisesTheBalanceOnceAndASecondUseFails() {
		Account account = server.accounts.get("13800000001");
		ChongzhiActivity card = cardScreen();
		// A 50 card raises 50 to 100 and closes the screen. The same card again is refused with
		// "该卡已使用", and the balance and screen stay.
		recharge(card, "8800000001", "111111", "50");
		assertEquals(100, account.balance, 0.001);
		assertEquals("充值成功，到账50元", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());

		card = cardScreen();
		recharge(card, "8800000001", "111111", "50");
		assertEquals("该卡已使用", ShadowToast.getTextOfLatestToast());
		assertEquals(100, account.balance, 0.001);
		assertFalse(card.isFinishing());
	}

	@Test
	public void aWrongPasswordOrAnUnknownCardIsRefusedWithItsMessage() {
		ChongzhiActivity card = cardScreen();
		// Both refusals leave the balance at its starting 50.
		recharge(card, "8800000002", "000000", "100");
		assertEquals("卡密码错误", ShadowToast.getTextOfLatestToast());
		recharge(card, "8899999999", "222222", "100");
		assertEquals("卡号不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(50, server.accounts.get("13800000001").balance, 0.001);
	}

	@Test
	public void emptyCardFieldsAreRefusedBeforeAnyRequest() {
		ChongzhiActivity card = cardScreen();
		int sent = server.requests.size();
		// Fields are checked in order, number, then password, then amount, each with its own
		// toast. No request is sent.
		recharge(card, "", "", "");
		assertEquals(card.getString(R.string.chongzhi_4), ShadowToast.getTextOfLatestToast());
		recharge(card, "8800000001", "", "");
		assertEquals(card.getString(R.string.chongzhi_5), ShadowToast.getTextOfLatestToast());
		recharge(card, "8800000001", "111111", "");
		assertEquals(card.getString(R.string.chongzhi_6), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void anIpCardIsSentWithAmountOneThroughItsButton() {
		ChongzhiIPCardActivity ip = tap(payList("13800000001"), R.id.chongzhi_list, IP, ChongzhiIPCardActivity.class);
		assertEquals(View.VISIBLE, ip.findViewById(R.id.xujie_ip_cz01).getVisibility());
		type(ip, R.id.czs2_edit1, "8800000002");
		type(ip, R.id.czs2_edit2, "222222");
		// The IP card is sent with ka_balance "1" and charge_type "3". The balance still goes from
		// 50 to 150, so the card's value sets the credit, not the amount sent.
		ip.findViewById(R.id.xujie_ip_cz01).performClick();
		idle();
		Request sent = server.requests.get(server.requests.size() - 1);
		assertEquals("1", sent.get("ka_balance"));
		assertEquals("3", sent.get("charge_type"));
		assertEquals(150, server.accounts.get("13800000001").balance, 0.001);
		assertTrue(ip.isFinishing());
	}

	@Test
	public void anotherNumberIsCheckedAndPassedOnWithTheChosenMethod() {
		OtherChongzhiActivity other = tap(payList("13800000001"), R.id.chongzhi_list, WEB, OtherChongzhiActivity.class);
		// The other-number screen lists the same rows, with row WEB titled "话费充值".
		assertEquals("话费充值", row(other, R.id.other_chongzhi_list, WEB, R.id.title_01));

		// A five-digit number is refused with chongzhi_input_number_error, and nothing starts.
		type(other, R.id.inputtelphoneNum, "12345");
		((ListView) other.findViewById(R.id.other_chongzhi_list)).performItemClick(null, IP, IP);
		assertEquals(other.getString(R.string.chongzhi_input_number_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(other).getNextStartedActivity());

		type(other, R.id.inputtelphoneNum, "13912345678");
		ChongzhiIPCardActivity ip = tap(other, R.id.other_chongzhi_list, IP, ChongzhiIPCardActivity.class);
		// The valid number is passed on, and the IP screen shows app_telephone_tip followed by it.
		assertEquals(ip.getString(R.string.app_telephone_tip) + "13912345678", text(ip, R.id.czs2_tip1));

		ChongZhiListSubActivity web = tap(other, R.id.other_chongzhi_list, WEB, ChongZhiListSubActivity.class);
		((ListView) web.findViewById(R.id.chongzhisub_list)).performItemClick(null, 0, 0);
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://server-a.example:9999/yaloe/webpay.jsp?account=13912345678&mcid=813301",
				browser.getDataString());
	}
}
