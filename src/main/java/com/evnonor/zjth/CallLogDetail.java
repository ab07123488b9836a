/*
 * Shows the call history for one number passed in the launching intent, plus ways to dial, delete,
 * edit and invite that number. getDataArray reads every call-log row for the number, counts them
 * into times and fills mDataArray, which myAdapter draws as type, relative date and duration rows.
 * Above the list, one row per contact phone, or a single fallback row for the number itself, dials
 * through submitCall after setting Common.iCallNumber. The SMS button asks for invite text, and
 * postExecute takes that text from the reply, local storage or a default string before opening the
 * messaging screen.
 */
package com.evnonor.zjth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.CallLogData;
import com.evnonor.Common;
import com.evnonor.NumTextView;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.R;
import com.evnonor.contacts.phoneData;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.LocalTools;

import java.util.ArrayList;

public class CallLogDetail extends BaseActivity {
	/**
	 * Number from the "number" extra; it is the selection argument for the log query and the
	 * delete, and the SMS recipient.
	 */
	private String mNumber;
	/**
	 * Copied from Common.iCallName; used only to find the contact by exact display name when
	 * bInphone is true.
	 */
	private String mName;
	/**
	 * Row count of the matching log query; stays 0 when the cursor is null or empty.
	 */
	private int times;
	/**
	 * Request code for the SMS screen; onActivityResult reacts to it whatever the result code is.
	 */
	private final int SMS_SEND = 1412;
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableMissed;
	private TextView mNameView;
	private TextView mCallTimes;
	private LinearLayout mLayout;
	private LinearLayout mSMSLayout;
	private LinearLayout mEditAddLayout;
	private TextView mDelLog;
	private ListView mList;
	/**
	 * True only when the "inphone" extra is 1; it chooses name or number as title, edit or add,
	 * and whether contact phones are loaded.
	 */
	private boolean bInphone = false;
	private ArrayList<CallLogData> mDataArray = new ArrayList<CallLogData>();
	/**
	 * Filled by PhoneUtilsFunction.getContactphone only for contacts; an empty list produces the
	 * single fallback number row.
	 */
	private ArrayList<phoneData> dataArray = new ArrayList<phoneData>();
	private Button mBackBtn;
	private TextView mTitle;
	private ProgressDialog progressDialog = null;
	/**
	 * version and type are passed together to submitGetMsg and LocalTools.getLocalMsg, and
	 * sms_body holds the invite text finally chosen.
	 */
	private String version = "1.0";
	private int type = 11;
	private String sms_body = "";
	private TestHander testHander = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calllogdetail);
		mNumber = getIntent().getStringExtra("number");
		mName = Common.iCallName;
		int inPhone = 0;
		inPhone = getIntent().getIntExtra("inphone", 0);
		// Set before any row exists so the fallback row, whose listener does not set it, dials
		// this number.
		Common.iCallNumber = mNumber;
		mList = (ListView) findViewById(R.id.calllogdetail_list);
		mNameView = (TextView) findViewById(R.id.callogdetail_name);
		if (inPhone == 1) {
			bInphone = true;
			mNameView.setText(mName);
		} else {
			mNameView.setText(mNumber);
		}
		mCallTimes = (TextView) findViewById(R.id.callogdetail_times);
		mLayout = (LinearLayout) findViewById(R.id.calllogdetail_num_layout);
		mSMSLayout = (LinearLayout) findViewById(R.id.calllogdetail_sms_button);
		mEditAddLayout = (LinearLayout) findViewById(R.id.calllogdetail_edit_add);
		if (!bInphone) {
			TextView edit_add_text = (TextView) findViewById(R.id.calllogdetail_edit_add_text);
			edit_add_text.setText(R.string.calllog_detail_add);
		}
		mDelLog = (TextView) findViewById(R.id.calllogdetail_button_del);

		mBackBtn = (Button) findViewById(R.id.title_btn1);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.app_title_center);
		mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitle.setText(R.string.calllog_detail_title);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Common.back1 runs after finish() has been requested, with 0 as its fixed second
				// argument.
				Common.back1(CallLogDetail.this, 0);
			}
		});
		mDelLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				View titleView = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.dialog_title, null);
				AlertDialog builder = new AlertDialog.Builder(CallLogDetail.this).setCustomTitle(titleView).setMessage(R.string.dialog_del_calllog)
						.setNegativeButton(R.string.app_cancel, null).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ContentResolver cr = getContentResolver();
								// The "number=?" selection removes every log entry with exactly
								// this number; result is the deleted row count, so 0 shows the
								// failure dialog and keeps the screen open.
								int result = cr.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] { mNumber });
								if (result > 0) {
									Common.deleteCalllogFlag = true;
									finish();
								} else {
									Common.showErrorInfo(CallLogDetail.this, R.string.calllog_detail_has_del_fail).show();
								}
							}
						}).show();
			}
		});
		mSMSLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number makes the SMS button do nothing, so no request is sent for it.
				if (mNumber.equals("")) {

				} else {
					submitGetMsg(type, version);
				}
			}
		});
		mEditAddLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bInphone) {
					ContentResolver cr = getContentResolver();
					// Matches contacts by exact display name; if several share the name, only the
					// first row is edited, and none is opened when nothing matches.
					Cursor contactCursor = cr.query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, "display_name=?",
							new String[] { mName }, null);
					if (contactCursor != null && contactCursor.getCount() > 0 && contactCursor.moveToFirst()) {
						String contact_key = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
						long contact_id = contactCursor.getLong(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
						Uri uri = ContactsContract.Contacts.getLookupUri(contact_id, contact_key);
						Intent intent1 = new Intent(Intent.ACTION_EDIT, uri);
						intent1.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent1.putExtra("addToDefaultDirectory", "");
						startActivity(intent1);
					}
					Common.closeCursor(contactCursor);
				} else {
					Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumber);
					startActivity(intent);
				}
				// Both shared flags are raised and the screen closes whether or not an editor or
				// insert screen was actually started.
				Common.deleteContactFlag = true;
				Common.deleteCalllogFlag = true;
				finish();
			}

		});
		drawableIncoming = getResources().getDrawable(R.drawable.ic_call_log_list_incoming_call);
		drawableOutgoing = getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_call);
		drawableMissed = getResources().getDrawable(R.drawable.ic_call_log_list_missed_call);

		// Must run before times is shown and the adapter is built, since both read what it fills.
		getDataArray();
		mCallTimes.setText(String.valueOf(times));
		myAdapter adapter = new myAdapter(CallLogDetail.this, mDataArray);
		mList.setAdapter(adapter);

		if (bInphone) {
			PhoneUtilsFunction.getContactphone(CallLogDetail.this, dataArray);
		}
		// No contact phones (or not a contact) gives one row labelled "other" with the intent's
		// number.
		if (dataArray.isEmpty()) {

			View view = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.calllog_detail_number_view, null);
			TextView type = (TextView) view.findViewById(R.id.contact_detail_number_type);
			type.setText(getString(R.string.phone_type_other));
			TextView number = (TextView) view.findViewById(R.id.contact_detail_number_no);
			number.setText(mNumber);
			NumTextView numLoca = (NumTextView) view.findViewById(R.id.calllog_detail_number_location);
			numLoca.SetPhoneNum(mNumber);
			LinearLayout callLayout = (LinearLayout) view.findViewById(R.id.calllog_detail_num_call_layout);
			callLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitCall();
				}
			});
			mLayout.addView(view);

		} else {
			for (int i = 0; i < dataArray.size(); i++) {
				// Held in a final local so both listeners capture this row's number; each writes
				// it to Common.iCallNumber before dialing.
				final String number = dataArray.get(i).number;
				String typeStr = parseType(dataArray.get(i).type);
				View view = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.calllog_detail_number_view, null);
				TextView type = (TextView) view.findViewById(R.id.contact_detail_number_type);
				type.setText(typeStr);
				TextView numView = (TextView) view.findViewById(R.id.contact_detail_number_no);
				// Every row shows, locates and dials its own number through Common.iCallNumber.
				numView.setText(number);
				NumTextView numLoca = (NumTextView) view.findViewById(R.id.calllog_detail_number_location);
				numLoca.SetPhoneNum(number);
				LinearLayout callLayout = (LinearLayout) view.findViewById(R.id.calllog_detail_num_call_layout);
				callLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Common.iCallNumber = number;
						submitCall();
					}
				});
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Common.iCallNumber = number;
						submitCall();
					}
				});
				mLayout.addView(view);
			}
		}

	}

	private void getDataArray() {
		String[] columns = new String[] { CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DURATION };
		ContentResolver cr = getContentResolver();
		// Only rows whose number equals mNumber exactly are read, in the provider's default sort
		// order.
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, CallLog.Calls.NUMBER + "=?", new String[] { mNumber }, CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor != null && cursor.getCount() > 0) {
			times = cursor.getCount();
			while (cursor.moveToNext()) {
				CallLogData data = new CallLogData();
				data.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				data.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				data.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
				data.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
				data.duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
				// A stored number of "-2" is displayed using the number_private string.
				if (data.number.equals("-2")) {
					data.number = getString(R.string.number_private);
				}
				// A missing cached name falls back to the number, so a private entry also shows
				// the private label as its name.
				if (data.name == null || data.name.equals("")) {
					data.name = data.number;
				}
				mDataArray.add(data);
			}
		}
		Common.closeCursor(cursor);
	}

	public class myAdapter extends BaseAdapter {
		private ArrayList<CallLogData> dataArray;
		private Context mContext;

		public myAdapter(Context context, ArrayList<CallLogData> objects) {
			this.dataArray = objects;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty instead of failing.
			return dataArray == null ? 0 : dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArray == null ? null : dataArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogData data = dataArray.get(position);
			ViewHolder holder;
			// Inflates and caches the three views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.calllogdetail_item, null);
				holder.typeView = (TextView) convertView.findViewById(R.id.calllogdetail_item_type);
				holder.dateView = (TextView) convertView.findViewById(R.id.calllogdetail_item_date);
				holder.durationView = (TextView) convertView.findViewById(R.id.calllogdetail_item_duration);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The date column holds epoch milliseconds as text; a call 5 minutes old is shown as
			// an abbreviated span in minutes rather than a clock time.
			Long date = Long.parseLong(data.date);
			holder.dateView.setText(DateUtils.getRelativeTimeSpanString(date, // 日期时间
					System.currentTimeMillis(), // 当前时间
					DateUtils.MINUTE_IN_MILLIS,// 相差的最小间隔单位
					DateUtils.FORMAT_ABBREV_RELATIVE));
			
			String durationText = "";
			// A zero duration shows the not-connected string; otherwise seconds get a suffix, e.g.
			// 42 becomes "42" plus calllogdetail_sec.
			if (data.duration == 0) {
				durationText = CallLogDetail.this.getString(R.string.calllog_call_wjt);
			} else {
				durationText = String.valueOf(data.duration) + getString(R.string.calllogdetail_sec);
			}
			holder.durationView.setText(durationText);

			// Cleared first because recycled views keep the previous row's text; a type outside
			// the three checked leaves it blank.
			holder.typeView.setText("");
			if (data.type != null && data.type != "") {
				int calltype = Integer.parseInt(data.type);
				if (CallLog.Calls.INCOMING_TYPE == calltype) {
					holder.typeView.setText(R.string.calllog_type_in);
				} else if (CallLog.Calls.OUTGOING_TYPE == calltype) {
					holder.typeView.setText(R.string.calllog_type_out);
				} else if (CallLog.Calls.MISSED_TYPE == calltype) {
					holder.typeView.setText(R.string.calllog_type_in);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's three TextViews so getView avoids repeated findViewById calls.
	 */
	public class ViewHolder {
		public TextView typeView;
		public TextView dateView;
		public TextView durationView;
	}

	public void submitCall() {
		// Dialing is delegated to Common.submitCall with fixed arguments; every caller in this
		// class sets Common.iCallNumber beforehand, directly or in onCreate.
		Common.submitCall(CallLogDetail.this, this, 0, -1, 0);
	}

	private String parseType(int type) {
		// Home text is the preset result, so TYPE_HOME just breaks; e.g. TYPE_MOBILE yields the
		// mobile label and any unlisted type yields "other".
		String strType = getString(R.string.phone_type_home);
		String workType = getString(R.string.phone_type_work);
		String mobileType = getString(R.string.phone_type_mobile);
		String otherType = getString(R.string.phone_type_other);
		switch (type) {
		case CommonDataKinds.Phone.TYPE_HOME:
			break;
		case CommonDataKinds.Phone.TYPE_WORK:
			strType = workType;
			break;
		case CommonDataKinds.Phone.TYPE_MOBILE:
			strType = mobileType;
			break;
		default:
			strType = otherType;
		}

		return strType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the SMS screen calls submitCommend with the number whether or not a
		// message was sent.
		if (requestCode == SMS_SEND) {
			submitCommend(mNumber);
		}
	}

	@Override
	public void postExecute(String Result) {
		// The progress dialog is closed first, so it goes away even when the result is empty.
		stopProgressDialog();
		// An empty result ends here with no SMS screen.
		if (!"".equals(Result) && Result.length() != 0) {
			// request_type 11, the same value as the type field, selects the invite-message
			// branch.
			if (request_type == 11) {
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				// Starts at "-1" so a reply that yields no bean counts as failed and uses the
				// local text.
				String code = "-1";
				if (testHander != null) {
					Help bean = testHander.getParsedData();
					if (bean != null) {
						code = bean.getCode();
					}
				}
				// A "0" code takes the server's text. Any other code, including a missing one, makes
				// the text come from the locally stored message for this type and version.
				if (code == null || !code.equals("0")) {
					String sms_content = LocalTools.getLocalMsg(this, type, version);
					if (sms_content != null) {
						sms_body = sms_content;
					}
				} else {
					sms_body = testHander.getParsedData().getMsg();
				}
				// Empty or missing text after both sources falls back to the invite_sms_conent
				// string.
				if (sms_body == null || sms_body.length() == 0) {
					sms_body = getString(R.string.invite_sms_conent);
				}
				if (sms_body != null) {
					// The smsto URI opens a messaging screen addressed to mNumber with the body
					// prefilled, started for a result so onActivityResult runs afterwards.
					Uri smsToUri = Uri.parse("smsto:" + mNumber);
					Intent intent1 = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					intent1.putExtra("sms_body", sms_body);
					startActivityForResult(intent1, SMS_SEND);
				}
			} else {
				// Other request types are parsed the same way only to read their result code.
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				String code = "-1";
				if (testHander != null) {
					Help bean = testHander.getParsedData();
					if (bean != null) {
						code = bean.getCode();
					}
				}
				if (code != null) {
					code.equals("0");
				}
			}
		}
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes later calls do nothing until a new dialog is assigned.
			progressDialog = null;
		}
	}

}
