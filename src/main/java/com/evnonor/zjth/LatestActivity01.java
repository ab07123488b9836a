/*
 * Shows the device call log as a list in which each distinct number appears once with a repeat
 * count, together with a sliding dial pad whose typed digits search the phone contacts. onCreate
 * copies saved account values into Common, wires the keypad and list, and reads the call log
 * through setListItemAdapter. The dial field's text watcher swaps the list between the call-log
 * adapter and a search adapter, and records in itemType which one is shown so that item clicks
 * index the matching list. onPause sets isRequest, so the next onResume applies deletions flagged
 * in Common and reloads contacts and the call log. A balance query started by submitQuery answers
 * through postExecute, which reads JSON or XML depending on Contants.FLAG and updates the balance
 * in the title bar.
 */
package com.evnonor.zjth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Contacts;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.CallLogData;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.R;
import com.evnonor.SlidingLayout;
import com.evnonor.Switchs;
import com.evnonor.YaloeActivity;
import com.evnonor.contacts.ContactTool;
import com.evnonor.http.Contants;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.YECX;
import com.evnonor.parse.test.YECXHander;
import com.evnonor.tools.StringUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keypad, click, item-click and tab-reselect callbacks. The lifecycle methods look
 * up R.id.main_tab_zjth through getParent(), so the activity has to run inside a parent activity
 * that holds that radio button.
 */
@SuppressLint("NewApi")
public class LatestActivity01 extends BaseActivity implements YaloeActivity.KeyInterface,
		View.OnClickListener, AdapterView.OnItemClickListener, YaloeActivity.OnTabReselectListener {

	/**
	 * Shows either calllogAdapter or a search adapter; itemType records which one.
	 */
	private ListView zuijintonghu_list;

	protected String sort = "DESC";

	/**
	 * Rebuilt by setListItemAdapter. It is kept so that clearing the dial field or toggling the
	 * pad can put the call log back without a new query.
	 */
	CalllogAdapter calllogAdapter = null;
	/**
	 * Its input type is set to none in onCreate, so the on-screen keys, through keyPressed, are
	 * what change its text.
	 */
	EditText numberTextView = null;

	ImageButton btn1 = null;
	ImageButton btn2 = null;
	ImageButton btn3 = null;
	ImageButton btn4 = null;
	ImageButton btn5 = null;
	ImageButton btn6 = null;
	ImageButton btn7 = null;
	ImageButton btn8 = null;
	ImageButton btn9 = null;
	ImageButton btn10 = null;
	ImageButton btn11 = null;
	ImageButton btn12 = null;
	ImageView btnHide = null;
	ImageButton btnCall = null;
	ImageView btnDel = null;
	ImageButton btnAdd = null;
	ImageButton pop_key_btn_txl = null;

	TextView mLeftTextView;
	LinearLayout btn_ly;
	TextView mRightButton;
	ImageView mRightImage;

	/**
	 * Contact matches for the typed prefix, filled by ContactTool.search; onItemClick reads it by
	 * position when itemType is 1.
	 */
	ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	/**
	 * One entry per distinct cleaned number from the call log, in query order; onItemClick reads
	 * it by position when itemType is 0.
	 */
	ArrayList<CallLogData> calllogList = new ArrayList<CallLogData>();
	/**
	 * Phone contacts loaded in onCreate and again in onResume after a pause; they are the source
	 * for the prefix search.
	 */
	ArrayList<CallLogData> contactList = new ArrayList<CallLogData>();

	/**
	 * Item ids for the list's context menu, dispatched in onContextItemSelected.
	 */
	public static final int MENU_ITEM_DELETE_CALL = 1;
	public static final int MENU_ITEM_DELETE_ALL = 2;
	/**
	 * 0 while the list shows the call-log adapter, 1 while it shows search results.
	 */
	private int itemType = 0;
	/**
	 * Reset in onCreate and set by onPause, so it is true on every onResume except the first one
	 * after creation.
	 */
	private boolean isRequest = false;

	private TextView emptyText;
	/**
	 * Call-type icons loaded once in onCreate and shared by every row that CalllogAdapter draws.
	 */
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableMissed;

	private SlidingLayout mSlidingDraw;
	/**
	 * The "login" preferences file: read for the account and phone number in onCreate, written
	 * with the balance in postExecute.
	 */
	private SharedPreferences sp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest);
		sp=getSharedPreferences("login", Context.MODE_PRIVATE);
		// Saved values replace the Common fields only when non-empty, so an empty preference
		// leaves Common unchanged.
		String account=sp.getString("iAccount", "");
		String   number=sp.getString("iMyPhoneNumber", "");
		if(!account.equals("")){
			Common.iAccount=account;
		}
		if(!number.equals("")){
			Common.iMyPhoneNumber=number;
		}
		//当进入应用后，更新设置文件
		FilesUtil.updateSettingFile(this, 0);
		
		position=1;
		isRequest=false;
		zuijintonghu_list = (ListView) findViewById(R.id.zuijintonghu_list);
		// Registers this activity to receive keypad callbacks through YaloeActivity.KeyCallback.
		YaloeActivity.KeyCallback.SetKeyCallback(this);
		mLeftTextView = (TextView) findViewById(R.id.index_left_tx);
		mLeftTextView.setText(R.string.bar_zjth);
		findViewById(R.id.index_btn_ly).setVisibility(View.VISIBLE);
		mRightButton = (TextView) findViewById(R.id.index_btn_tx);

		FilesUtil.InitSettingsFile(this, 0);

		// The title button text is the balance held in Common followed by a resource suffix;
		// postExecute rewrites it after each successful query.
		String tmp=Common.iBALANCE + getString(R.string.balance_20);
		mRightButton.setText(tmp);
		btn_ly = (LinearLayout) findViewById(R.id.index_btn_ly);
		mRightButton.setVisibility(View.VISIBLE);
		// A balance query runs only when both the bound phone number and the account are
		// non-empty; otherwise a binding hint is shown.
		btn_ly.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Common.iMyPhoneNumber != null
						&& Common.iMyPhoneNumber.length() > 0
						&& Common.iAccount != null && Common.iAccount.length() > 0) {
					submitQuery(true);
				} else {
					Common.showErrorInfo(LatestActivity01.this,
							getString(R.string.app_tip_bangding)).show();
				}
			}
		});
		mRightImage = (ImageView) findViewById(R.id.index_btn_img);
		mRightImage
				.setBackgroundResource(R.drawable.more_balance_inquiry1);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(zuijintonghu_list);

		PhoneUtilsFunction.getPhoneContacts(this, contactList);

		drawableIncoming = getResources().getDrawable(
				R.drawable.ic_call_log_list_incoming_call);
		drawableOutgoing = getResources().getDrawable(
				R.drawable.ic_call_log_list_outgoing_call);
		drawableMissed = getResources().getDrawable(
				R.drawable.ic_call_log_list_missed_call);

		mSlidingDraw = (SlidingLayout) findViewById(R.id.latest_sd);

		// Tells the sliding panel which child is its handle, which other children it holds, and
		// which child is its content.
		mSlidingDraw.setHandleid(R.id.latest_sd_hide);
		mSlidingDraw.setOtherID(new int[] { R.id.latest_sd_text,
				R.id.latest_sd_del });
		mSlidingDraw.setContentID(R.id.latest_sd_content);

		mSlidingDraw.animateToggle();
		mSlidingDraw.setOnClickListener(this);

		numberTextView = (EditText) findViewById(R.id.latest_sd_text);
		numberTextView.setInputType(InputType.TYPE_NULL);
		// Every text change reruns the search. PhoneNumberFormattingTextWatcher may insert spaces
		// or dashes, so they are stripped before matching.
		numberTextView.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						LatestActivity01.this.zuijintonghu_list
								.setVisibility(View.VISIBLE);

						// The typed text is copied into the hint; an empty field falls back to the
						// default hint.
						if (s != null && s.length() > 0) {
							numberTextView.setHint(s);
						} else {
							numberTextView
									.setHint(getString(R.string.commend_now_1));
						}
						// Empty text restores the call-log adapter and points item clicks back at
						// calllogList.
						if (s.length() == 0) {
							zuijintonghu_list.setAdapter(calllogAdapter);
							itemType = 0;
						} else {
							String prefixString = s.toString().replace(" ", "").replace("-", "").toLowerCase();
							long kaishi = System.currentTimeMillis();
							// Only prefixes that start with 0, 1 or + are searched; for example
							// "13 8" becomes "138" and is searched. Any other first character
							// leaves the current adapter in place.
							if (prefixString.startsWith("0")
									|| prefixString.startsWith("1")
									|| prefixString.startsWith("+")) {
								searchList.clear();
								searchList = ContactTool.search(prefixString,
										contactList, searchList);
								CalllogAdapter adapter = new CalllogAdapter(
										LatestActivity01.this,
										getOnlyData(searchList));
								// When nothing matches, the list is hidden and emptyText is shown;
								// itemType keeps its old value.
								if (searchList.size() > 0) {
									emptyText.setVisibility(View.GONE);
									zuijintonghu_list.setAdapter(adapter);
									itemType = 1;
								} else {
									zuijintonghu_list.setVisibility(View.GONE);
									emptyText.setVisibility(View.VISIBLE);
								}
							}
							// Prints how many milliseconds the search took to standard output.
							long end = System.currentTimeMillis();
							System.out.println("tester001=" + (end - kaishi));
						}
					}
				});
		// Wires each keypad key, including add and call, to onClick.
		initImageButton(btn1, R.id.popup_key_btn1);
		initImageButton(btn2, R.id.popup_key_btn2);
		initImageButton(btn3, R.id.popup_key_btn3);
		initImageButton(btn4, R.id.popup_key_btn4);
		initImageButton(btn5, R.id.popup_key_btn5);
		initImageButton(btn6, R.id.popup_key_btn6);
		initImageButton(btn7, R.id.popup_key_btn7);
		initImageButton(btn8, R.id.popup_key_btn8);
		initImageButton(btn9, R.id.popup_key_btn9);
		initImageButton(btn10, R.id.popup_key_btn_star);
		initImageButton(btn11, R.id.popup_key_btn0);
		initImageButton(btn12, R.id.popup_key_btn_hash);
		initImageButton(btnAdd, R.id.popup_key_btn_add);
		initImageButton(btnCall, R.id.popup_key_btn_call);

		btnHide = (ImageView) findViewById(R.id.latest_sd_hide);
		btnHide.setBackgroundResource(R.drawable.kbnn_show_selector);
		btnHide.setOnClickListener(this);

		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyText.setVisibility(View.GONE);
		btnDel = (ImageButton) findViewById(R.id.latest_sd_del);
		// A long press on delete clears the whole field. Returning false leaves the long click
		// unconsumed, so the normal click handler may also run.
		btnDel.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				numberTextView.setText("");
				return false;
			}
		});
		btnDel.setOnClickListener(this);

		// First load: an empty selection with a null order reads the whole call log newest first,
		// and then a balance query runs.
		setListItemAdapter("", null);
		submitQuery(false);
		zuijintonghu_list.setOnItemClickListener(this);
	}

	/**
	 * Finds the key by its id, makes this activity its click listener, and sets its background
	 * alpha to 240 of 255 so it is slightly translucent.
	 */
	private void initImageButton(ImageButton button, int res) {
		button = (ImageButton) findViewById(res);
		button.setOnClickListener(this);
		button.getBackground().setAlpha(240);
	}

	/**
	 * Returns a new list with the same order, minus every entry whose number is "-2" or "-1". For
	 * example, numbers [138, -2, 010] give [138, 010]. The input list is not changed, and an empty
	 * input gives an empty list.
	 */
	private ArrayList<CallLogData> getOnlyData(ArrayList<CallLogData> list) {
		ArrayList<CallLogData> data = new ArrayList<CallLogData>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).number.equals("-2") && !list.get(i).number.equals("-1")) {
					data.add(list.get(i));
				}

			}
			return data;
		}
		return data;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onResume() {
		// Clearing the dial field on every return makes the text watcher put the call-log adapter
		// back.
		super.onResume();
		mSlidingDraw.setVisibility(View.VISIBLE);
		numberTextView.setText("");
		// When Switchs.isNeed is 1, one balance query runs and the flag is reset to 0, so the
		// query runs only once per setting.
		if (Switchs.isNeed == 1) {
			submitQuery(false);
			Switchs.isNeed = 0;
		}

		// After a pause, entries flagged for deletion are removed first, then contacts and the
		// call log are reloaded, so the list reflects those deletions.
		if (isRequest) {
			if (Common.deleteCalllogFlag || Common.insertCalllogFlag) {
				// Each flag is cleared before its deletion runs, so each setting of a flag causes
				// one deletion.
				if (Common.deleteCalllogFlag) {
					Common.deleteCalllogFlag = false;
					PhoneUtilsFunction.deleteCallLogByNumber(this,
							"-2");
				}
				if (Common.insertCalllogFlag) {
					Common.insertCalllogFlag = false;
					// Entries under Common.iCallIPprf are removed only when that value is
					// non-empty.
					if (Common.iCallIPprf != null
							&& Common.iCallIPprf.length() > 0) {
						PhoneUtilsFunction.deleteCallLogByNumber(this,
								Common.iCallIPprf);
					}
				}
			}
			PhoneUtilsFunction.getPhoneContacts(this, contactList);
			setListItemAdapter("", null);
			// Call settings are reloaded only if callset.dat exists under FilesUtil.DATA_FILE.
			if (FilesUtil.isExist(FilesUtil.DATA_FILE + "callset.dat")) {
				FilesUtil.InitCallSetData(this, 0);
			}
			

			String tmp=Common.iBALANCE + getString(R.string.balance_20);
			mRightButton.setText(tmp);
		}
		// Marks this tab's icon as pressed in the parent's tab bar. Below API 14 the drawable
		// needs explicit 30x30 bounds, because setCompoundDrawables uses the bounds as given,
		// while the relative method uses the intrinsic size.
		Drawable drawable = getResources().getDrawable(R.drawable.tab_bhjp_pressed);
		int sysVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sysVersion < 14) {
			drawable.setBounds(0, 0, 30, 30);
			((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
					.setCompoundDrawables(null, drawable, null, null);
		} else {
			((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
					.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							drawable, null, null);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onPause() {
		super.onPause();
		// isRequest makes the next onResume reload its data. A SHOW_KEYBOARD value of 2 makes
		// onTabReselect hide the pad.
		isRequest = true;
		Switchs.SHOW_KEYBOARD = 2;
		// Puts the tab icon back to its normal drawable while the screen is away.
		Drawable drawable = getResources().getDrawable(
				R.drawable.tab_bhjp_normal);
		int sysVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sysVersion < 14) {
			drawable.setBounds(0, 0, 30, 30);
			((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
					.setCompoundDrawables(null, drawable, null, null);
		} else {
			((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
					.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							drawable, null, null);
		}
	}

	
	/**
	 * Queries date, number, name and type from the system call log with the given selection and
	 * order (newest first when order is null), merges rows by cleaned number, and installs a fresh
	 * CalllogAdapter. Rows arrive in sort order, so the first row seen for a number fixes its
	 * name, date and type, and later rows only raise its count.
	 */
	public void setListItemAdapter(String where, String order) {

		if (order == null) {
			order = "date DESC";
		}

		// Cleared first so that a repeated call rebuilds the list instead of appending to it.
		this.calllogList.clear();

		Cursor cursor = getContentResolver().query(

				CallLog.Calls.CONTENT_URI,

				new String[] { "date", "number", "name", "type" }, where,
				null, order);

		int num = 0;

		long start = System.currentTimeMillis();

		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {

				String num_tmp = cursor.getString(cursor
						.getColumnIndex("number"));

				// Dashes and spaces are removed so that formatted and plain copies merge; for
				// example "010-1234 5678" and "01012345678" become one entry.
				num_tmp = num_tmp.replace("-", "").replace(" ", "");

				// Numbers shorter than three characters after cleanup are skipped.
				if (num_tmp.length() < 3) {

				} else {

					boolean find = false;

					// A linear scan over the entries built so far, so a pass over n rows with m
					// distinct numbers takes up to n times m comparisons.
					for (int i = 0; i < calllogList.size(); i++) {

						if (calllogList.get(i).number.equals(num_tmp)) {

							// A known number only has its count raised; the row shows the count as
							// number(times).
							calllogList.get(i).times++;

							find = true;

							break;

						}

					}

					if (!find) {

						CallLogData data = new CallLogData();

						data.number = num_tmp;

						data.name = cursor.getString(cursor
								.getColumnIndex("name"));

						data.date = cursor.getString(cursor
								.getColumnIndex("date"));

						data.type = cursor.getString(cursor
								.getColumnIndex("type"));

						// A missing or empty cached name sets In_Phone to 0. Otherwise In_Phone
						// keeps the CallLogData default, and onItemClick passes it to the detail
						// screen.
						if (data.name == null || data.name.equals("")) {

							data.In_Phone = 0;

						}

						calllogList.add(data);

						num++;

					}

				}

			}

		}

		long l = System.currentTimeMillis() - start;

		// The cursor is closed before the adapter is built, because all the data has already been
		// copied into calllogList.
		Common.closeCursor(cursor);

		// The adapter gets the copy from getOnlyData, which leaves out numbers "-2" and "-1".
		this.calllogAdapter = new CalllogAdapter(this,
				getOnlyData(this.calllogList));

		// With no entries the adapter is not replaced and emptyText is shown; this method never
		// hides emptyText.
		if (calllogList.size() > 0) {

			zuijintonghu_list.setAdapter(calllogAdapter);

			itemType = 0;

		} else {

			emptyText.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Picks the source list by itemType and stores the clicked name in Common.iCallName before
	 * opening the detail screen. Search results always pass 1 as the in-phone marker; call-log
	 * rows pass their own In_Phone.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String numberText = "";
		if (itemType == 0) {
			numberText = this.calllogList.get(position).number;
			Common.iCallName = this.calllogList.get(position).name;
			if (numberText != null) {
				switchDetailActivity(numberText, this.calllogList.get(position).In_Phone);
			}
		} else {
			numberText = this.searchList.get(position).number;
			Common.iCallName = this.searchList.get(position).name;
			if (numberText != null) {
				switchDetailActivity(numberText, 1);
			}
		}

	}

	
	/**
	 * Both entries are added for every row; the choice is handled in onContextItemSelected.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_ITEM_DELETE_CALL, 0, R.string.callLog_delete_entry);
		menu.add(0, MENU_ITEM_DELETE_ALL, 0, R.string.callLog_delete_all);
	}

	
	/**
	 * Returns true only for the single delete. The delete-all case and a menu without adapter info
	 * both return false.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			e.printStackTrace();
			return result;
		}

		// The item is taken from the adapter the list shows: the call log or the search results.
		CallLogData data = (CallLogData) this.zuijintonghu_list.getAdapter()
				.getItem(info.position);
		if (data != null) {
			switch (item.getItemId()) {
			case MENU_ITEM_DELETE_CALL:

				// 删除通话记录
				String number = data.number;
				if (number != null && number.length() > 0) {
					// A row whose number equals the private-number text is deleted under "-2". The
					// number is then formatted with PhoneNumberUtils.formatNumber before the
					// deletion call.
					String pNumber = getString(R.string.number_private);
					if (number.equals(pNumber)) {
						number = "-2";
					}
					number = PhoneNumberUtils.formatNumber(number);
					boolean ret = PhoneUtilsFunction.deleteCallLogByNumber(
							this, number);
					// Reports the outcome and, on success, reloads the list.
					clearCallLogTag(ret);
				}
				result = true;
				break;
			case MENU_ITEM_DELETE_ALL:
				// 删除所有通话记录
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(R.string.callLog_delDialog_title);
				alertDialog.setMessage(getString(R.string.callLog_delDialog_message));
				alertDialog.setButton(getString(R.string.callLog_delDialog_yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								clearCallLog();
							}
						});
				alertDialog.setButton2(
						getString(R.string.callLog_delDialog_no),
						(android.content.DialogInterface.OnClickListener) null);
				// If showing the dialog throws, the stack trace is printed and false is returned.
				try {
					alertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	
	/**
	 * Wipes the call log through PhoneUtilsFunction and reports the result through
	 * clearCallLogTag.
	 */
	private void clearCallLog() {
		boolean ret = PhoneUtilsFunction.clearCallLog(this);
		clearCallLogTag(ret);
	}

	
	/**
	 * When ret is true, shows a success message and reloads the list with the default query. When
	 * it is false, only a failure message is shown and the list stays as it is.
	 */
	private void clearCallLogTag(boolean ret) {
		if (ret) {
			Common.showErrorInfo(this, getString(R.string.callLog_delete_success))
					.show();
			setListItemAdapter("", null);
		} else {
			Common.showErrorInfo(this, getString(R.string.callLog_delete_fail)).show();
		}
	}

	
	/**
	 * Draws CallLogData rows for both the call log and search results, reusing row views through
	 * viewholder tags. Row icons come from the activity's drawables, and each row's call and
	 * message buttons act on that row's number.
	 */
	class CalllogAdapter extends BaseAdapter {
		Context context;
		private ArrayList<CallLogData> arraylist;
		final int DAY = 24 * 60;

		public CalllogAdapter(Context context, ArrayList<CallLogData> list) {
			this.context = context;
			this.arraylist = list;
		}

		public int getCount() {
			return this.arraylist == null ? 0 : this.arraylist.size();
		}

		public Object getItem(int position) {
			return this.arraylist == null ? null : this.arraylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup viewgroup) {
			viewholder mViewholder = null;
			final CallLogData data = this.arraylist.get(position);
			String name = null;
			String number = null;
			String date = null;
			String type = null;
			// A new row is inflated only when no recycled view is given; the holder stored in the
			// tag saves repeated findViewById lookups.
			if (view == null) {
				mViewholder = new viewholder();

				view = LayoutInflater.from(context).inflate(
						R.layout.latest_list_item, null);
				mViewholder.number = (TextView) view
						.findViewById(R.id.TextNumber);
				mViewholder.name = (TextView) view.findViewById(R.id.TextName);
				mViewholder.date = (TextView) view
						.findViewById(R.id.TextDuration);
				mViewholder.mailButton = (ImageView) view
						.findViewById(R.id.MailButton);
				mViewholder.type = (ImageView) view
						.findViewById(R.id.call_type_icon);

				view.setTag(mViewholder);
			} else {
				mViewholder = (viewholder) view.getTag();
			}
			number = data.number;
			// An empty or "-2" number shows the private-number text as the name. Otherwise the
			// cached name is shown, or the number when no name exists.
			if ((number == null || number.equals(""))
					|| number.equals("-2")) {
				mViewholder.name.setText(context
						.getString(R.string.number_private));
			} else {
				if (data.name == null || data.name.equals("")) {
					mViewholder.name.setText(number);
				} else {
					mViewholder.name.setText(data.name);
				}
			}
			date = data.date;
			// The date column holds epoch milliseconds and is shown relative to now, at minute
			// resolution and in abbreviated form. For example, a date 300000 ms before now is
			// shown as a span of 5 minutes.
			if (date != null && date != "") {
				Long time;
				time = Long.parseLong(date);
				int flags;
				flags = DateUtils.FORMAT_ABBREV_RELATIVE;
				mViewholder.date.setText(DateUtils.getRelativeTimeSpanString(
						time, System.currentTimeMillis(),
						DateUtils.MINUTE_IN_MILLIS, flags));
			}
			type = data.type;
			if (number == null || number.equals("-2") || number.equals("")) {
				mViewholder.number.setText(context
						.getString(R.string.number_private));
			} else {
				// Merged entries show their count; for example number 0101234 with times 3 is
				// shown as 0101234(3).
				if (data.times > 1) {
					mViewholder.number.setText(data.number + "(" + data.times
							+ ")");
				} else {
					mViewholder.number.setText(data.number);
				}
			}
			// Incoming, outgoing and missed types each pick an icon; any other type value leaves
			// the image view unchanged.
			if (type != null && type != "") {
				int type_int = Integer.parseInt(type);
				if (android.provider.CallLog.Calls.INCOMING_TYPE == type_int) {
					mViewholder.type.setImageDrawable(drawableIncoming);
				} else if (android.provider.CallLog.Calls.OUTGOING_TYPE == type_int) {
					mViewholder.type.setImageDrawable(drawableOutgoing);
				} else if (android.provider.CallLog.Calls.MISSED_TYPE == type_int) {
					mViewholder.type.setImageDrawable(drawableMissed);
				}
			}
			final String number2 = number;
			// The message button starts ACTION_SENDTO with an smsto: URI for the row's number.
			mViewholder.mailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri smsToUri = Uri.parse("smsto:" + number2);
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
							smsToUri);
					context.startActivity(smsIntent);
				}
			});
			final String number3 = number;
			ImageView btnCall = (ImageView) view
					.findViewById(R.id.latest_btn_call);
			// The call button stores the number in Common.iCallNumber, then calls submitCall
			// unless the number equals the private-number text.
			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Common.iCallNumber = number3;
					String pNumber = LatestActivity01.this
							.getString(R.string.number_private);
					if (number3.equals(pNumber)) {
						Common.showErrorInfo(LatestActivity01.this,
								getString(R.string.app_net_tip1)).show();
					} else {
						submitCall();
					}
				}
			});
			return view;
		}
	}

	
	/**
	 * Opens CallLogDetail with the number and in-phone marker as extras, then calls Common.back
	 * and sets SHOW_KEYBOARD to 1, so a later tab reselect shows the pad. The private-number text
	 * shows a message instead.
	 */
	public void switchDetailActivity(String number, int inphone) {
		String pNumber = getString(R.string.number_private);
		if (number.equals(pNumber)) {
			Common.showErrorInfo(LatestActivity01.this,
					getString(R.string.app_net_tip1)).show();
		} else {
			Intent i = new Intent();
			i.setClass(LatestActivity01.this, CallLogDetail.class);
			i.putExtra("number", number);
			i.putExtra("inphone", inphone);
			LatestActivity01.this.startActivity(i);
			Common.back(LatestActivity01.this, 1);
			Switchs.SHOW_KEYBOARD = 1;
		}
	}

	
	/**
	 * Passes this activity as both of its first two arguments. Every caller in this class sets
	 * Common.iCallNumber just before calling it.
	 */
	public void submitCall() {
		Common.submitCall(LatestActivity01.this, LatestActivity01.this, 0, -1,
				1);
	}

	/**
	 * Row views cached in each row's tag by CalllogAdapter.getView.
	 */
	public class viewholder {
		public TextView name;
		public TextView number;
		public TextView date;
		public ImageView mailButton;
		public ImageView type;
	}

	
	/**
	 * A single dispatcher for the panel handle, dial field, keypad, add, call and delete keys.
	 */
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		// Toggling the pad also restores the call-log adapter, which drops any search results.
		case R.id.latest_sd_hide:
			mSlidingDraw.animateToggle();
			zuijintonghu_list.setAdapter(this.calllogAdapter);
			itemType = 0;
			break;
		case R.id.latest_sd_text:
			// The cursor is shown only when the field has text.
			if (numberTextView.length() != 0) {
				numberTextView.setCursorVisible(true);
			}
			break;
		case R.id.popup_key_btn1:
			keyPressed(KeyEvent.KEYCODE_1);
			break;
		case R.id.popup_key_btn2:
			keyPressed(KeyEvent.KEYCODE_2);
			break;
		case R.id.popup_key_btn3:
			keyPressed(KeyEvent.KEYCODE_3);
			break;
		case R.id.popup_key_btn4:
			keyPressed(KeyEvent.KEYCODE_4);
			break;
		case R.id.popup_key_btn5:
			keyPressed(KeyEvent.KEYCODE_5);
			break;
		case R.id.popup_key_btn6:
			keyPressed(KeyEvent.KEYCODE_6);
			break;
		case R.id.popup_key_btn7:
			keyPressed(KeyEvent.KEYCODE_7);
			break;
		case R.id.popup_key_btn8:
			keyPressed(KeyEvent.KEYCODE_8);
			break;
		case R.id.popup_key_btn9:
			keyPressed(KeyEvent.KEYCODE_9);
			break;
		case R.id.popup_key_btn_star:
			keyPressed(KeyEvent.KEYCODE_STAR);
			break;
		case R.id.popup_key_btn0:
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		case R.id.popup_key_btn_hash:
			keyPressed(KeyEvent.KEYCODE_POUND);
			break;
		// Opens the contact insert screen prefilled with the typed number. Each setType call
		// replaces the previous type, so only the raw_contact type is sent. deleteCalllogFlag
		// makes the next onResume delete the "-2" entries.
		case R.id.popup_key_btn_add:
			String number = numberTextView.getText().toString();
			if (number != null && number.length() > 0) {
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				intent.putExtra(Contacts.Intents.Insert.PHONE, number);
				startActivity(intent);
				Common.back(LatestActivity01.this, 1);
				Common.deleteContactFlag = true;
				Common.deleteCalllogFlag = true;
			}
			break;
		case R.id.popup_key_btn_call:
			if (numberTextView.getText() == null
					|| numberTextView.getText().toString().equals("")) {
				Common.showErrorInfo(LatestActivity01.this,
						getString(R.string.app_msg_phone_number_1)).show();
			} else {
				// Spaces and dashes added by the formatting watcher are stripped before the number
				// goes into Common.iCallNumber; the field is cleared after submitCall.
				String number2 = numberTextView.getText().toString().replace(" ", "").replace("-", "");
				if (number2 != null) {
					Common.iCallNumber = number2;
				}
				submitCall();
				numberTextView.setText("");
			}
			break;
		case R.id.latest_sd_del:
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns v's hit rectangle in screen coordinates. getHitRect is relative to the parent, so
	 * the rect is moved by the parent's screen position; for example, a hit rect (10,20,60,70) in
	 * a parent at screen (0,100) becomes (10,120,60,170). Without a View parent, v's own location
	 * is used.
	 */
	public Rect getRectOnScreen(View v) {
		Rect rect = new Rect();
		int location[] = new int[2];

		View parent = v;
		if (v.getParent() instanceof View) {
			parent = (View) v.getParent();
		}
		parent.getLocationOnScreen(location);
		v.getHitRect(rect);
		rect.offset(location[0], location[1]);
		return rect;
	}

	/**
	 * Sends a synthetic key-down to the dial field, as if a hardware key were pressed, so the text
	 * watcher then reruns the search. It then drops the last character of Common.iCallNumber when
	 * that string is non-empty; for example "1234" becomes "123".
	 */
	private void keyPressed(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		numberTextView.onKeyDown(keyCode, event);

		int len = Common.iCallNumber.length();
		
		if (len > 0) {
			String tmp = Common.iCallNumber.substring(0, len - 1);
			Common.iCallNumber = tmp;

		}

	}

	
	/**
	 * Handles the balance reply, and an empty reply only dismisses the dialog. For request_type
	 * 12, the reply is read as JSON under the key banlance when Contants.FLAG is true. Otherwise
	 * it is read as XML through YECXHander, and only a code of "0" updates the balance.
	 */
	public void postExecute(String Result) {
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		
		if (request_type == 12) {
			if (Contants.FLAG) {
				if (Result != null && Result.length() > 0) {
					JSONObject json;
					try {
						json = new JSONObject(Result);
						String balance = json.getString("banlance");
						// The text "null" counts as missing, just like an empty value.
						if (balance != null && !"null".equals(balance)
								&& balance.length() > 0) {
							Common.account_balance = balance;
							Common.iBALANCE = balance;
							// 更新设置文件
							FilesUtil.updateSettingFile(this, 0);

							String tmp=balance+ getString(R.string.balance_20);
							mRightButton.setText(tmp);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				testHander = new YECXHander();
				ParseXmlTools.XmlParse(Result,testHander);
				if(testHander!=null){
					YECX yecx = testHander.getParsedData();
					if(yecx!=null&&!StringUtils.isNull(yecx.getCode())&&"0".equals(yecx.getCode())){
						Common.account_balance = yecx.getBalance();
						String yue=yecx.getBalance();
						// A balance without a decimal point has every non-digit removed, so "120
						// units" becomes "120"; a balance with a point is only trimmed.
						if(!yue.contains(".")){
							   String regEx="[^0-9]";
							   Pattern p = Pattern.compile(regEx);
							   Common.iBALANCE=p.matcher(yue).replaceAll("").trim();
						}
						else{
							Common.iBALANCE=yue.trim();
						}
						
						// The cleaned value is committed under iBALANCE. Common.iBALANCE is then
						// set back to the raw balance, so the settings file and the title show the
						// raw text.
						sp.edit().putString("iBALANCE",Common.iBALANCE).commit();
						Common.iBALANCE=yecx.getBalance();
						FilesUtil.updateSettingFile(this, 0);
						String tmp=yecx.getBalance()+ this.getString(R.string.balance_20);
						mRightButton.setText(tmp);
					}
				}
			}
			
		}
	}
	/**
	 * Holds the parser from the latest XML reply; it is replaced on every XML response.
	 */
	private YECXHander testHander = null;

	
	/**
	 * Empty body, so this callback has no effect on this screen.
	 */
	public void popup() {

	}

	
	/**
	 * A SHOW_KEYBOARD value of 1, set by switchDetailActivity, shows the pad with the pressed tab
	 * icon. Any other value, such as the 2 set in onPause, hides the pad and shows the
	 * R.drawable.xujie_down icon.
	 */
	public void onTabReselect() {
		if (Switchs.SHOW_KEYBOARD == 1) {
			mSlidingDraw.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab_bhjp_pressed);
			int sysVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sysVersion < 14) {
				drawable.setBounds(0, 0, 30, 30);
				((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
						.setCompoundDrawables(null, drawable, null, null);
			} else {
				((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable, null, null);
			}
		} else {
			mSlidingDraw.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.xujie_down);
			int sysVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sysVersion < 14) {
				drawable.setBounds(0, 0, 30, 30);
				((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
						.setCompoundDrawables(null, drawable, null, null);
			} else {
				((RadioButton) getParent().findViewById(R.id.main_tab_zjth))
						.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								drawable, null, null);
			}
		}
	}

}
