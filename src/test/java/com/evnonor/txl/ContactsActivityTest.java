/*
 * Drives the contacts tab and the contact detail screen under Robolectric, with the phone's
 * contacts supplied as cursors registered on the shadow content resolver. Tests open the main
 * activity, switch to the contacts tab and keep it in the tab field, which later helpers read. A
 * detail screen is then built by hand from the intent the tab starts, after its contact and number
 * cursors are set. Changes to the phone list are announced with a change notification, and server
 * calls go to the harness's stub server, whose requests and account records the tests inspect.
 */
package com.evnonor.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.CallLogData;
import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.callback.NewCallWaitActivity;
import com.evnonor.contacts.ChineseSpelling;
import com.evnonor.contacts.ContactTool;
import com.evnonor.contacts.HanziToPinyin;
import com.evnonor.contacts.UnicodeGBK2Alpha;
import com.evnonor.stub.StubServer.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsActivityTest extends Harness {
	/**
	 * Rows in the order phoneRows expects: name, number, sort key, contact id, number type. Anna's
	 * number has spaces: the list shows it as given, while the detail shows it stripped.
	 */
	private static final Object[] ANNA = { "Anna", "138 0000 0003", "Anna", 3L, Phone.TYPE_MOBILE };
	private static final Object[] BOB = { "Bob", "13900000004", "Bob", 4L, Phone.TYPE_MOBILE };

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Phone rows (name, number, sort key, contact id, number type) as the given uri answers them. */
	private static void phoneRows(Uri uri, Object[]... rows) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_id", "display_name", "data1", "sort_key", "photo_id", "contact_id", "data2"));
		Object[][] results = new Object[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			// Each row gets a 1-based _id and photo_id 0, and the other fields map by position.
			// For example, Bob as the second row becomes {2L, "Bob", "13900000004", "Bob", 0L, 4L,
			// TYPE_MOBILE}.
			results[i] = new Object[] { i + 1L, rows[i][0], rows[i][1], rows[i][2], 0L, rows[i][3], rows[i][4] };
		}
		cursor.setResults(results);
		// Registers the cursor on the resolver's shadow for exactly this uri.
		shadowOf(resolver()).setCursor(uri, cursor);
	}

	/** The phone's contacts change to these; the provider notifies, and the app reads them again. */
	private static void phoneContacts(Object[]... rows) {
		phoneRows(Phone.CONTENT_URI, rows);
		// The rows are replaced before the notification, so any requery it triggers reads the new
		// list.
		resolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
	}

	/** The rows shown: letter header (when shown), name and number. */
	private static List<String> shown(Activity tab) {
		ListView list = (ListView) tab.findViewById(R.id.contactsView);
		List<String> rows = new ArrayList<>();
		// Walks the laid-out child views rather than the adapter, so it lists only rows currently
		// on screen, which can be fewer than the adapter's count.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView letter = (TextView) row.findViewById(R.id.tv_letters);
			// A row reads "letter name number" when its letter view is visible and "name number"
			// otherwise, e.g. "A Anna 138 0000 0003".
			rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
					+ ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_number)).getText());
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Set by open and read by openDetail and the assertions, so tests that use the tab must call
	 * open first.
	 */
	private ContactsActivity tab;

	private ContactsActivity open(Object[]... contacts) {
		phoneContacts(contacts);
		// The tab is reached as a user would reach it: start the main activity, tap the contacts
		// tab button, then start the tab activity through the harness.
		YaloeActivity yaloe = Robolectric.setupActivity(YaloeActivity.class);
		yaloe.findViewById(R.id.main_tab_txl).performClick();
		tab = startTab(ContactsActivity.class, yaloe);
		idle();
		return tab;
	}

	/** Taps the row of the list at the position and opens the detail it starts, its numbers given by the phone. */
	private ContactDetail openDetail(int position, Object[]... numbers) {
		ListView list = (ListView) tab.findViewById(R.id.contactsView);
		// The position doubles as the item id. Row 0 is the service line, so contact rows start at
		// 1.
		list.performItemClick(list.getChildAt(position), position, position);
		// The tap only records the started intent; the test builds the detail activity from it
		// below.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		RoboCursor found = new RoboCursor();
		found.setColumnNames(Arrays.asList("_id", "has_phone_number"));
		// The contact lookup returns one row holding the contact id of the first number row (field
		// 3) and has_phone_number 1.
		found.setResults(new Object[][] { { numbers[0][3], 1 } });
		shadowOf(resolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, found);
		// From here Phone.CONTENT_URI answers with only this contact's numbers, which the detail
		// lists.
		phoneRows(Phone.CONTENT_URI, numbers);
		return Robolectric.buildActivity(ContactDetail.class, intent).setup().get();
	}

	@Test
	public void theListShowsThePhonesContactsAfterTheServiceLineAndFollowsTheirChanges() {
		open(ANNA, BOB);
		// The service line comes first, ahead of the phone's contacts under their letters.
		assertEquals(Arrays.asList("# 客服热线 4000000000", "A Anna 138 0000 0003", "B Bob 13900000004"), shown(tab));

		// Bella sorts between Anna and Bob.
		phoneContacts(ANNA, new Object[] { "Bella", "13700000005", "Bella", 5L, Phone.TYPE_HOME }, BOB);
		idle();
		// The adapter count is checked separately because shown only reports laid-out rows: four
		// rows are the service line plus three contacts.
		assertEquals(4, ((ListView) tab.findViewById(R.id.contactsView)).getCount());
		assertEquals(Arrays.asList("# 客服热线 4000000000", "A Anna 138 0000 0003", "B Bella 13700000005"),
				shown(tab).subList(0, 3));
	}

	@Test
	public void touchingALetterJumpsTheListThereAndShowsTheLetter() {
		Object[][] contacts = new Object[26][];
		for (char c = 'A'; c <= 'Z'; c++) {
			// One contact per letter, with the char code as contact id and 1380000 followed by
			// 1000 plus the char code as the number. For example, 'A' (65) gives "Aname" with
			// 13800001065.
			contacts[c - 'A'] = new Object[] { c + "name", "1380000" + (1000 + c), c + "name", (long) c, Phone.TYPE_MOBILE };
		}
		open(contacts);
		View bar = tab.findViewById(R.id.MyLetterListView01);
		long now = SystemClock.uptimeMillis();
		// "#" and A–Z share the bar's height; M is the 14th
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 13.5f / 27, 0));
		idle();

		// Position 13 is the service line at 0 plus A to L at 1 to 12, so M is the first visible
		// row.
		assertEquals(13, ((ListView) tab.findViewById(R.id.contactsView)).getFirstVisiblePosition());
		ShadowWindowManagerImpl windows = Shadow.extract(tab.getSystemService(Context.WINDOW_SERVICE));
		boolean overlayShowsM = false;
		// The letter overlay is a separate window, so every window is scanned for a visible
		// TextView reading "M" instead of relying on window order.
		for (View v : windows.getViews()) {
			overlayShowsM |= v instanceof TextView && "M".equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE;
		}
		assertTrue(overlayShowsM);
	}

	@Test
	public void searchMatchesNameOrNumberHidesTheListWithoutMatchAndClearingShowsAll() {
		open(ANNA, BOB);
		EditText search = (EditText) tab.findViewById(R.id.ev_search);
		ListView list = (ListView) tab.findViewById(R.id.contactsView);
		// "ann" finds Anna although her name is capitalised, and the service line is not among the
		// results.
		search.setText("ann");
		idle();
		assertEquals(Arrays.asList("A Anna 138 0000 0003"), shown(tab));
		// "0004" matches the end of Bob's number.
		search.setText("0004");
		idle();
		assertEquals(Arrays.asList("B Bob 13900000004"), shown(tab));
		search.setText("xyz");
		assertEquals(View.GONE, list.getVisibility());
		search.setText("");
		idle();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The service line, Anna and Bob are back.
		assertEquals(3, shown(tab).size());
	}

	@Test
	public void theDetailShowsEachNumberWithItsTypeAndATapCallsThatNumber() {
		open(ANNA, BOB);
		// Position 1 is Anna. She gets a second work number written with a dash and a space.
		ContactDetail detail = openDetail(1, ANNA, new Object[] { "Anna", "010-1234 5678", "Anna", 3L, Phone.TYPE_WORK });
		assertEquals("Anna", ((TextView) detail.findViewById(R.id.contact_detail_dispname)).getText().toString());
		ViewGroup numbers = (ViewGroup) detail.findViewById(R.id.contact_detail_layout);
		assertEquals(2, numbers.getChildCount());
		// The detail shows numbers without spaces or dashes, each after its type label: "138 0000
		// 0003" becomes 13800000003 and "010-1234 5678" becomes 01012345678.
		assertEquals("手机 13800000003", text(numbers.getChildAt(0), R.id.contact_detail_number_type) + " "
				+ text(numbers.getChildAt(0), R.id.contact_detail_number_no));
		assertEquals("单位 01012345678", text(numbers.getChildAt(1), R.id.contact_detail_number_type) + " "
				+ text(numbers.getChildAt(1), R.id.contact_detail_number_no));

		numbers.getChildAt(1).performClick();
		// Tapping a number goes through the callback screen and leaves the stripped number in
		// Common.iCallNumber.
		assertEquals(NewCallWaitActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("01012345678", Common.iCallNumber);
	}

	@Test
	public void inviteBySmsFetchesTheTextOpensTheComposerAndThenRecordsTheRecommendation() {
		open(ANNA, BOB);
		// This account is the one whose recommendation list is checked at the end.
		Common.iAccount = "13800000001";
		Common.iPassword = "123456";
		// Position 2 is Bob.
		ContactDetail detail = openDetail(2, BOB);
		detail.findViewById(R.id.contact_detail_sms_button).performClick();
		idle();
		// The first request to the stub server fetches the invitation text, with msg_type 11.
		Request getMsg = server.requests.get(0);
		assertEquals("/yaloe/getMsg.do", getMsg.path);
		assertEquals("11", getMsg.get("msg_type"));

		// The composer is started for a result, and that result drives the recording step below.
		Intent sms = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000004", sms.getDataString());
		assertEquals("我用易话通打电话，又省钱又清楚，邀请你也来试试！", sms.getStringExtra("sms_body"));

		// Returning RESULT_OK from the composer leads to Bob's number being added to the account's
		// recommendations on the stub server.
		shadowOf(detail).receiveResult(sms, Activity.RESULT_OK, null);
		idle();
		assertEquals(Arrays.asList("13900000004"), server.accounts.get("13800000001").recommended);
	}

	@Test
	public void deleteRemovesTheRawContactsOfTheContactAndTheListFollows() {
		open(ANNA, BOB);
		ContactDetail detail = openDetail(1, ANNA);
		detail.findViewById(R.id.contact_detail_del_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The delete targets RawContacts by contact_id, with Anna's contact id 3 as its only
		// argument.
		ShadowContentResolver.DeleteStatement delete = shadowOf(resolver()).getDeleteStatements().get(0);
		assertEquals(ContactsContract.RawContacts.CONTENT_URI, delete.getUri());
		assertEquals("contact_id=?", delete.getWhere());
		assertEquals("3", delete.getSelectionArgs()[0]);
		// A delete that removed rows closes the detail.
		assertTrue(detail.isFinishing());

		// The recorded delete leaves the registered cursors as they were, so the remaining
		// contacts are supplied and announced by hand.
		phoneContacts(BOB);
		idle();
		assertEquals(Arrays.asList("# 客服热线 4000000000", "B Bob 13900000004"), shown(tab));
	}

	/** A contacts provider that finds the contact but deletes nothing (a read-only account). */
	public static class ReadOnlyContacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "has_phone_number" });
			// Every query gets the same single row: contact 3 with has_phone_number 0.
			cursor.addRow(new Object[] { 3, 0 });
			return cursor;
		}
		/**
		 * Zero rows deleted is the result the next test expects to produce the failure toast.
		 */
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aDeleteThatRemovesNothingSaysSoAndKeepsTheDetailOpen() {
		open(ANNA, BOB);
		ListView list = (ListView) tab.findViewById(R.id.contactsView);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The provider is registered after the tap but before the detail is built, so the detail's
		// lookup and delete for the contacts authority reach ReadOnlyContacts. No contacts-uri
		// cursor is set here, unlike in openDetail.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ReadOnlyContacts());
		ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.contact_detail_del_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(detail.getString(R.string.contact_detail_del_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void pinyinHelpersGiveTokensSpellingAndInitialsForContactSearch() {
		// Each Han character becomes its own token, with upper-case pinyin as its target.
		List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get("张三");
		assertEquals("ZHANG SAN", tokens.get(0).target + " " + tokens.get(1).target);
		assertEquals(HanziToPinyin.Token.PINYIN, tokens.get(1).type);
		ChineseSpelling spelling = ChineseSpelling.getInstance();
		spelling.setResource("张三");
		// setResource followed by getSpelling gives the whole spelling in lower case, run
		// together.
		assertEquals("zhangsan", spelling.getSpelling());
		assertEquals("zs", UnicodeGBK2Alpha.getSimpleCharsOfString("张三"));

		CallLogData contact = new CallLogData();
		contact.name = "张三";
		// contains accepts the initials ("zs") or a substring of the spelling ("angsan"). Input
		// with regex metacharacters ("z+", "(zs") is expected simply not to match.
		assertTrue(ContactTool.contains(contact, "zs"));
		assertTrue(ContactTool.contains(contact, "angsan"));
		assertFalse(ContactTool.contains(contact, "ls"));
		assertFalse(ContactTool.contains(contact, "z+"));
		assertFalse(ContactTool.contains(contact, "(zs"));
		// getFirstPinYin is called on an instance created without any activity lifecycle and
		// returns upper-case initials.
		assertEquals("ZS", new ContactsActivity().getFirstPinYin("张三"));
	}
}
