/*
 * Checks MessageActivity opened as a tab of the main screen, where opening it fetches messages
 * from the harness server. The tests cover the fetch request, the newest title, date and unread
 * count per type, the rows stored through MessageDBUtil, and the broadcast sent afterwards. Later
 * tests add a server message and fetch again, open a type's detail list to mark it read, or cut
 * the network and expect only stored data.
 */
package com.evnonor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.parse.test.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageActivityTest extends Harness {

	/** The messages tab, started from the main screen; opening it fetches and delivers the reply. */
	private ActivityController<MessageActivity> openTab() {
		YaloeActivity yaloe = Robolectric.setupActivity(YaloeActivity.class);
		yaloe.findViewById(R.id.main_tab_message).performClick();
		ActivityController<MessageActivity> tab = tabController(MessageActivity.class, yaloe);
		// idle() comes after the tab is obtained, so the fetched reply is handled before callers
		// assert.
		idle();
		return tab;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the stored messages of one type and formats each as content + "/" + state. The tests
	 * expect state 0 before the type is opened and 1 after.
	 */
	private static List<String> contents(String type) {
		List<String> contents = new ArrayList<>();
		for (Message m : new MessageDBUtil(RuntimeEnvironment.getApplication()).queryType(type, null)) {
			contents.add(m.getContent() + "/" + m.getState());
		}
		return contents;
	}

	@Test
	public void openingTheTabFetchesEveryTypeAndShowsNewestTitleDateAndUnreadCount() {
		MessageActivity tab = openTab().get();

		// The first request sends four "0.0" values joined by "|". After one fetch the test below
		// expects "2.0|1.0|1.0|1.0".
		assertEquals("0.0|0.0|0.0|0.0", server.requests.get(0).get("msgversion"));
		assertEquals("msg.example", server.requests.get(0).host);
		assertEquals("系统维护", text(tab, R.id.message_item_conetnt_6));
		assertEquals("2026-03-01", text(tab, R.id.message_time_6));
		// Type 6 shows an unread count of 2.
		assertEquals("2", text(tab, R.id.xiaoxi_6_tiaoshu));
		assertEquals("客服热线", text(tab, R.id.message_item_conetnt_12));
		assertEquals("1", text(tab, R.id.xiaoxi_13_tiaoshu));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.xiaoxi_7_tiaoshu).getVisibility());
		// 两行且带实体的内容整条保存
		assertEquals("今晚23点系统维护。\n维护期间暂停通话 & 充值。/0", contents("6").get(0));
		// 主界面的角标跟随此广播
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast sent is checked.
		assertEquals("com.vkoov.message.states", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void aSecondFetchAsksWithTheStoredVersionsAndAddsOnlyNewerMessages() {
		openTab();
		// This message for type 7 exists only from the second fetch onwards.
		server.messages.add("7", "新用户礼包", "新用户首充送10元。");
		MessageActivity tab = openTab().get();

		// requests.get(1) is the second fetch, which carries the versions saved by the first.
		assertEquals("2.0|1.0|1.0|1.0", server.requests.get(1).get("msgversion"));
		assertEquals(2, contents("7").size());
		// Type 6 still has two rows, so fetching again did not duplicate stored messages.
		assertEquals(2, contents("6").size());
		assertEquals("新用户礼包", text(tab, R.id.message_item_conetnt_7));
		assertEquals("2", text(tab, R.id.xiaoxi_7_tiaoshu));
	}

	@Test
	public void openingATypeListsItsMessagesNewestFirstAndMarksThemReadKeepingEachText() {
		ActivityController<MessageActivity> tab = openTab();
		tab.get().findViewById(R.id.vkoov_message_type_6).performClick();
		Intent next = shadowOf(tab.get()).getNextStartedActivity();
		// Tapping the type 6 row passes "6" as the string extra "type".
		assertEquals("6", next.getStringExtra("type"));

		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
		assertEquals(detail.getString(R.string.system_message), text(detail, R.id.xujie_ip_name_type01));
		ListView list = (ListView) detail.findViewById(R.id.detail_content_item);
		assertEquals(2, list.getAdapter().getCount());
		// Item 0 is the newest message, and its full two-line text reaches the adapter map
		// unchanged.
		assertEquals("今晚23点系统维护。\n维护期间暂停通话 & 充值。", ((Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
		// Both type 6 rows now have state 1, while type 7 still has state 0.
		assertEquals("[今晚23点系统维护。\n维护期间暂停通话 & 充值。/1, 欢迎使用易话通回拨电话。/1]", contents("6").toString());
		assertEquals("[本月充100元送20元话费。/0]", contents("7").toString());

		// Pausing and resuming the tab makes it show the new counts: the type 6 badge is hidden,
		// but its newest title stays.
		tab.pause().resume();
		assertEquals(View.GONE, tab.get().findViewById(R.id.xiaoxi_6_tiaoshu).getVisibility());
		assertEquals("系统维护", text(tab.get(), R.id.message_item_conetnt_6));
	}

	@Test
	public void withTheNetworkDownTheTabShowsWhatIsStoredAndSendsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MessageActivity tab = openTab().get();

		assertEquals(tab.getString(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
		// Nothing stored and no fetch, so the type 6 badge stays hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.xiaoxi_6_tiaoshu).getVisibility());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}
}
