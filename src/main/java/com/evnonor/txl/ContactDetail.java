/*
 * Shows one contact's phone numbers and offers calling, an SMS invite and deletion, sharing the
 * contact's name and number with other screens through the static Common.iCallName and
 * Common.iCallNumber. Numbers read by PhoneUtilsFunction into dataArray become tappable rows that
 * dial through Common.submitCall. The SMS button calls submitGetMsg; postExecute then parses the
 * XML reply, picks the invite text and opens the SMS composer with request code SMS_SEND, whose
 * return in onActivityResult calls submitCommend. The delete button asks for confirmation, then
 * removes the raw contacts of the first contact whose display name matches Common.iCallName.
 */
package com.evnonor.txl;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.R;
import com.evnonor.contacts.phoneData;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.LocalTools;
import com.evnonor.tools.StringUtils;

import java.util.ArrayList;

/**
 * 此类显示联系人详细信息
 */

public class ContactDetail extends BaseActivity {
	private TextView dispname;
    private TextView mNameView;
    private LinearLayout mLayout;
    private LinearLayout mSMSButton;
    private LinearLayout mDELButton;
    /**
     * Request code for the SMS composer; onActivityResult recognises the composer's return only by
     * this value.
     */
    private final int SMS_SEND = 1412;
    private Button title_btn_back;
	private Button title_btn_edit;
	ArrayList<phoneData> dataArray = new ArrayList<phoneData>();
	private String version = "1.0";// 版本信息
	/**
	 * Passed to submitGetMsg and LocalTools.getLocalMsg; postExecute builds the invite only when
	 * the inherited request_type is 11, the same value.
	 */
	private int type = 11;
	private int iRequestType = 1;
	private String sms_body = "";
	private int position = -1;
	private String number = null;
	private TestHander testHander = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_detail);

        mNameView = (TextView) findViewById(R.id.xujie_cd_name);
        dispname = (TextView) findViewById(R.id.contact_detail_dispname);
        mLayout = (LinearLayout) findViewById(R.id.contact_detail_layout);
        mSMSButton = (LinearLayout) findViewById(R.id.contact_detail_sms_button);
        mDELButton = (LinearLayout) findViewById(R.id.contact_detail_del_button);

        mNameView.setText(getString(R.string.app_name));
        dispname.setText(Common.iCallName);
		// Stays -1 when the caller gave no "position" extra; it is handed on unchanged to
		// Common.submitCall.
		position = getIntent().getIntExtra("position", -1);
		number = getIntent().getStringExtra("number");

		// 返回按钮
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ContactDetail.this, 0);
			}
		});

		// 编辑按钮
		title_btn_edit = (Button) findViewById(R.id.xujie_cd_edit);
		// While the button is GONE it cannot be tapped, so the insert-contact listener below never
		// runs.
		title_btn_edit.setVisibility(View.GONE);
		title_btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);
				intent.putExtra(ContactsContract.Intents.Insert.PHONE,
						Common.iCallNumber);
				intent.putExtra(ContactsContract.Intents.Insert.NAME,
						Common.iCallName);
				startActivity(intent);
				Common.back(ContactDetail.this, 0);
			}
		});
        // 读取 多个电话号码
		PhoneUtilsFunction.getContactphone(ContactDetail.this, dataArray);
		// With no stored numbers, one row labelled "other" shows Common.iCallNumber, and tapping
		// it dials without changing that shared number.
		if(dataArray.isEmpty()){
			View v = LayoutInflater.from(ContactDetail.this).inflate(R.layout.contact_detail_number_view, null);
            TextView typeTextView = (TextView) v.findViewById(R.id.contact_detail_number_type);
            TextView noTextView = (TextView) v.findViewById(R.id.contact_detail_number_no);
            typeTextView.setText(getString(R.string.phone_type_other));
            noTextView.setText(Common.iCallNumber);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	submitCall();
                }
            });
            mLayout.addView(v);
		}else{
			for (int i = 0; i < dataArray.size(); i++) {
				// parseType turns the numeric phone type into a localized label, e.g. TYPE_WORK
				// becomes the work string.
				String label = parseType(dataArray.get(i).type);
	            View v = LayoutInflater.from(ContactDetail.this).inflate(R.layout.contact_detail_number_view, null);
	            TextView typeTextView = (TextView) v.findViewById(R.id.contact_detail_number_type);
	            TextView noTextView = (TextView) v.findViewById(R.id.contact_detail_number_no);
	            typeTextView.setText(label);
	            noTextView.setText(dataArray.get(i).number);
	            v.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	// Stores the tapped row's number in the shared Common.iCallNumber before
	                	// dialing, so later code reading it sees this row.
	                	Common.iCallNumber = noTextView.getText().toString();
	                	submitCall();
	                }
	            });
	            mLayout.addView(v);
			}
		}
        

        mSMSButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The invite request is skipped when the "number" extra is an empty string.
				if (!number.equals("")) {
					submitGetMsg(type,version);// 邀请
				}
			}
		});
        
        //删除联系人状态下动态删除联系人及通话记录
        mDELButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	View viewTitle = LayoutInflater.from(ContactDetail.this).inflate(R.layout.dialog_title, null);
            	
                new AlertDialog.Builder(ContactDetail.this).setCustomTitle(viewTitle).setMessage(
                                                R.string.contact_detail_dialog_del).setNegativeButton(
                                                R.string.app_cancel, null).setPositiveButton(R.string.app_ok,
                                                new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ContentResolver cr = getContentResolver();
								int id = -1;
								int result = -1;
								// Matching by display name means that when several contacts share
								// the name, only the first row's id is used.
								String where = Contacts.DISPLAY_NAME + "=?";
								String[] paras = { Common.iCallName };
								String[] projection = new String[] { Contacts._ID };
								Cursor c = cr.query(Contacts.CONTENT_URI, projection,
										where, paras, null);
								// With no match the dialog just closes: nothing is deleted and no
								// error is shown.
								if (c != null && c.getCount() > 0) {
									if (c.moveToFirst()) {
										// Reads the same column named by Contacts._ID in the
										// projection.
										id = c.getInt(c.getColumnIndex("_id"));
									}
									// 删除联系人
									result = cr.delete(RawContacts.CONTENT_URI,
											RawContacts.CONTACT_ID + "=?", new String[] { String
													.valueOf(id) });

									// delete returns the number of raw contacts removed, so zero
									// means nothing matched that contact id.
									if (result == 0) {
										Common
												.showErrorInfo(ContactDetail.this,
														R.string.contact_detail_del_failed)
												.show();
									} else {
										// These flags tell other screens that the contact and call
										// log data changed and should be reloaded.
										Common.deleteContactFlag = true;
										Common.deleteCalllogFlag = true;
										ContactDetail.this.finish();
									}
								}
								// Closes the cursor on every path, including when the query found
								// no rows.
								Common.closeCursor(c);
							}
						}).show();
            }
        });
    }

	private void submitCall() {
		Common.submitCall(this, this, 0,position,0);
	}
    
    //将号码的类型转化成文字
    private String parseType(int type){
    	// Starts as the home label and is replaced only for other types: TYPE_WORK gives work,
    	// TYPE_MOBILE gives mobile, any other value such as TYPE_OTHER gives other.
    	String back = getString(R.string.phone_type_home);
        String work = getString(R.string.phone_type_work);
        String mobile = getString(R.string.phone_type_mobile);
        String other = getString(R.string.phone_type_other);

        if (type !=   CommonDataKinds.Phone.TYPE_HOME){
        	if(type == CommonDataKinds.Phone.TYPE_WORK){
        		back = work;
        	}
        	else if(type == CommonDataKinds.Phone.TYPE_MOBILE){
        		back = mobile;
        	}else{
        		back = other;
        	}
        }
    	return back;
    }

	// 短信界面返回后提交邀请
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fires for any result code from the composer, so the invite is submitted even if the user
		// backed out without sending.
		if (requestCode == SMS_SEND) {
			submitCommend(number);//发送邀请
		}
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// An empty reply stops here, leaving the dialog dismissed and no composer opened.
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		// request_type is inherited from BaseActivity and tells which request this reply answers.
		if (request_type == 11) {

			// A new handler for each reply, so data parsed from an earlier reply is not reused.
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			String code = "";
			if (testHander != null) {
				Help help = testHander.getParsedData();
				if (help != null) {
					if (!StringUtils.isNull(help.getCode())) {
						code = help.getCode();
					}
				}
			}

			// A "0" code takes the server's text. Any other code, including the empty code left
			// when parsing yields no Help or no code, sends us to the locally stored invite text.
			if (!"0".equals(code)) {
				// 调用本地短信
				String smsBody = LocalTools.getLocalMsg(this, type, version);
				// A null local message leaves sms_body as it was, so the text from an earlier
				// invite can still be reused.
				if (smsBody != null) {
					sms_body = smsBody;
				}
			} else {
				// Reached only when code is "0", which requires getParsedData to have returned a
				// Help, so this call gets a value.
				sms_body = testHander.getParsedData().getMsg();
			}
			if (sms_body == null || sms_body.length() == 0) {
				// Falls back to the built-in invite text when neither the server nor local storage
				// supplied any.
				sms_body = getString(R.string.invite_sms_conent);
			}
			if (sms_body != null) {
				// The smsto: scheme addresses the composer to the contact's number, and the
				// "sms_body" extra fills in its text.
				Uri smsUri = Uri.parse("smsto:" + number);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
				intent.putExtra("sms_body", sms_body);
				startActivityForResult(intent, SMS_SEND);
				Common.back(this, 0);
			}
		} else if (request_type == 14) {
			if (Result != null && Result.length() > 0) {
				// Parses a type 14 reply with the same handler and Help steps as the invite
				// branch.
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				if (testHander != null) {
					Help help = testHander.getParsedData();
					if (help != null) {
						if (!StringUtils.isNull(help.getCode())) {
							help.getCode();
						}
					}
				}
			}
		}
	}
}
