/*
 * Exercises the recent-calls tab over a PhoneData fake call log: two calls from one number written
 * with and without separators, one call to 10086, one call from "-2", and one phone contact 李四.
 * The tests check grouping by number and the balance title, keypad dialing through the callback
 * screen or directly, contact matching on typed digits, and deletion from the context menu.
 * Helpers tap keypad keys by character, read rows straight from the adapter, and fire context-menu
 * items at a list position. Strings resolve for zh-rCN.
 */
package com.evnonor.zjth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@Config(qualifiers = "zh-rCN")
public class LatestActivity01Test extends Harness {
	private PhoneData phone;
	private LatestActivity01 latest;

	@Before
	public void open() {
		// "13900001111" and "139-0000 1111" count as one entry marked (2), and the "-2" call shows
		// no row, so the list holds two entries.
		phone = PhoneData.install().call(5, "13900001111", "张三", Calls.INCOMING_TYPE, 30)
				.call(60, "139-0000 1111", "张三", Calls.MISSED_TYPE, 0).call(120, "10086", null, Calls.OUTGOING_TYPE, 10)
				.call(200, "-2", null, Calls.INCOMING_TYPE, 0);
		// 李四 exists only as a phone contact with no calls, for the keypad search and the callback
		// screen to find.
		phone.rows(PhoneData.PHONES).add(new Object[] { 1, "李四", "13912345678", "LI SI", 0, 7, 2 });
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("iAccount", "13800000001")
				.putString("iMyPhoneNumber", "13800000001").commit();
		latest = startTab(LatestActivity01.class, Robolectric.setupActivity(YaloeActivity.class));
		idle();
	}

	private ListView list() {
		return latest.findViewById(R.id.zuijintonghu_list);
	}

	private View row(int i) {
		Adapter adapter = list().getAdapter();
		return adapter.getView(i, null, list());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void dial(String keys) {
		String all = "0123456789*";
		int[] ids = { R.id.popup_key_btn0, R.id.popup_key_btn1, R.id.popup_key_btn2, R.id.popup_key_btn3, R.id.popup_key_btn4,
				R.id.popup_key_btn5, R.id.popup_key_btn6, R.id.popup_key_btn7, R.id.popup_key_btn8, R.id.popup_key_btn9,
				R.id.popup_key_btn_star };
		for (char c : keys.toCharArray()) {
			// Keys may contain only 0 to 9 and '*', found by index in all. For example, "1*2" taps
			// btn1, btn_star and btn2.
			latest.findViewById(ids[all.indexOf(c)]).performClick();
		}
	}

	private Intent next() {
		// Each call takes the next recorded intent, so successive calls return successive starts.
		return shadowOf(latest).getNextStartedActivity();
	}

	@Test
	public void theCallLogIsGroupedByNumberAndTheTitleShowsTheBalance() {
		assertEquals(2, list().getAdapter().getCount());
		View first = row(0);
		assertEquals("张三", text(first, R.id.TextName));
		// (2) counts the two calls from that number.
		assertEquals("13900001111(2)", text(first, R.id.TextNumber));
		assertTrue(text(first, R.id.TextDuration).length() > 0);
		ImageView icon = first.findViewById(R.id.call_type_icon);
		assertEquals(R.drawable.ic_call_log_list_incoming_call, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("10086", text(row(1), R.id.TextName));

		// The mail button opens the composer for the row's number. The call button dials 10086
		// directly with ACTION_CALL.
		first.findViewById(R.id.MailButton).performClick();
		assertEquals("smsto:13900001111", next().getData().toString());
		row(1).findViewById(R.id.latest_btn_call).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getData().toString());

		String label = latest.getString(R.string.balance_20);
		// The balance shows with two decimals before the label and is also kept as iBALANCE in the
		// login preferences.
		assertEquals("50.00" + label, ((TextView) latest.findViewById(R.id.index_btn_tx)).getText().toString());
		assertEquals("50.00", latest.getSharedPreferences("login", Context.MODE_PRIVATE).getString("iBALANCE", ""));
		// After the stub account's balance changes to 12.5, the refresh button fetches it again
		// and shows 12.50.
		server.accounts.get("13800000001").balance = 12.5;
		latest.findViewById(R.id.index_btn_ly).performClick();
		idle();
		assertEquals("12.50" + label, ((TextView) latest.findViewById(R.id.index_btn_tx)).getText().toString());
	}

	@Test
	public void theKeypadDialsACallbackAndRefusesWhatItCannotCall() {
		// Calling with an empty field only shows the prompt toast.
		latest.findViewById(R.id.popup_key_btn_call).performClick();
		assertEquals(latest.getString(R.string.app_msg_phone_number_1), ShadowToast.getTextOfLatestToast());
		// Typing 1391234567, deleting the last digit, then typing 78 gives 13912345678.
		dial("1391234567");
		latest.findViewById(R.id.latest_sd_del).performClick();
		dial("78");
		EditText field = latest.findViewById(R.id.latest_sd_text);
		// The field may hold formatting, so only its digits are compared.
		assertEquals("13912345678", field.getText().toString().replaceAll("\\D", ""));
		latest.findViewById(R.id.popup_key_btn_call).performClick();
		NewCallWaitActivity wait = Robolectric.buildActivity(NewCallWaitActivity.class, next()).setup().get();
		idle();
		// the number without the formatter's spaces, so the wait screen finds its contact
		assertEquals("13912345678", Common.iCallNumber);
		assertEquals("李四", ((TextView) wait.findViewById(R.id.xujie_huibo_name)).getText().toString());
		// The field is cleared once the call is placed.
		assertEquals("", field.getText().toString());

		// "1*2" is refused with the account error.
		dial("1*2");
		latest.findViewById(R.id.popup_key_btn_call).performClick();
		assertEquals(latest.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		field.setText("");
		// These numbers are dialed as plain tel: intents rather than through the callback screen.
		// Spaces and dashes are dropped before comparing.
		for (String system : new String[] { "110", "13800138000" }) {
			dial(system);
			latest.findViewById(R.id.popup_key_btn_call).performClick();
			assertEquals("tel:" + system, next().getData().toString().replaceAll("[ -]", ""));
		}
	}

	@Test
	public void typedDigitsListMatchingContactsAndTheAddKeyOpensTheEditor() {
		// "1391234" matches only 李四's 13912345678.
		dial("1391234");
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("李四", text(row(0), R.id.TextName));
		phone.call(1, "13912345678", "李四", Calls.OUTGOING_TYPE, 5);
		menu(LatestActivity01.MENU_ITEM_DELETE_CALL, 0); // deletes the calls of the contact shown
		// Only the new call to 李四's number is gone, and the four setup calls remain in their
		// order.
		assertEquals("[13900001111, 139-0000 1111, 10086, -2]",
				phone.rows(PhoneData.CALLS).stream().map(r -> r[2]).collect(Collectors.toList()).toString());
		// "13912349" matches nothing, so the list hides and the empty text shows.
		dial("9");
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.VISIBLE, latest.findViewById(R.id.emptyText).getVisibility());
		latest.findViewById(R.id.popup_key_btn_add).performClick();
		Intent add = next();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		// The add key opens the contact inserter with the typed digits as the phone.
		assertEquals("13912349", add.getStringExtra(ContactsContract.Intents.Insert.PHONE).replaceAll("\\D", ""));
	}

	private boolean menu(int item, int position) {
		// Calls onContextItemSelected directly with an item whose menu info carries the position
		// as both position and id, standing in for a long press on that row.
		return latest.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
	}

	@Test
	public void theContextMenuDeletesOneNumberOrTheWholeLog() {
		// Position 1 is 10086. Deleting its calls leaves only 张三's entry.
		menu(LatestActivity01.MENU_ITEM_DELETE_CALL, 1);
		assertEquals(latest.getString(R.string.callLog_delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("张三", text(row(0), R.id.TextName));

		menu(LatestActivity01.MENU_ITEM_DELETE_ALL, 0);
		// Delete-all needs confirmation, and afterwards no call remains and the empty text shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(phone.rows(PhoneData.CALLS).isEmpty());
		assertEquals(View.VISIBLE, latest.findViewById(R.id.emptyText).getVisibility());
	}
}
