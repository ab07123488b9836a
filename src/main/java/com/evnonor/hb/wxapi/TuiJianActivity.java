/*
 * Lets the user pick contacts to recommend the app to, then opens the system SMS composer
 * addressed to them. The list shows YaloeApplication's shared contactList through Tadapter. Its
 * checkboxes add or remove a cleaned number in both m_PhoneNumber and numbers, a comma-separated
 * string with a trailing comma. The title button submits numbers with submitCommend. postExecute
 * handles two replies by request_type: 11 stores the fetched message text under type 9 in the
 * local database, and 14, on code "0", strips the trailing comma and hands the numbers and
 * smsContent to the SMS app.
 */
package com.evnonor.hb.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.R;
import com.evnonor.YaloeApplication;
import com.evnonor.contacts.KaguPhones;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.DatabaseHelper;
import com.evnonor.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TuiJianActivity extends BaseActivity {

	private Button title_btn1, title_btn4;// xujie_ip_cz_back和选择
	/**
	 * Sent with submitGetMsg; postExecute stores its own literal "1.0" alongside the message
	 * instead of this field.
	 */
	private String version = "1.0";
	private TextView app_title_center;
	private ListView tuijianren;
	private Tadapter aTadapter;
	/**
	 * Message type sent with submitGetMsg and used as the database key when the reply is stored.
	 */
	private int type = 9;
	/**
	 * Mirrors numbers and serves the contains checks in the checkbox listener; after every change
	 * both hold the same text, such as "13800000000,13900000000,".
	 */
	private StringBuilder m_PhoneNumber = new StringBuilder();
	/**
	 * Selected numbers, each followed by a comma; while it is empty the submit button only shows a
	 * hint.
	 */
	private String numbers = "";
	private ArrayList<KaguPhones> contactList = null;
	private String smsContent = "";
	private static final String ACTION_SMS_SEND = "lab.sodino.sms.send";
	private static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
	private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
	private SMSReceiver smsReceiver;
	private SMSReceiver sendReceiver;
	private SMSReceiver deliveryReceiver;

	private TestHander testHander = null;
	
	private void init() {
		setContentView(R.layout.tuijianhaoyou);

		title_btn1 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		title_btn1.setVisibility(View.VISIBLE);
		title_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// 返回主界面
				Common.back1(TuiJianActivity.this, 0);

			}
		});

		title_btn4 = (Button) findViewById(R.id.xujie_ip_cz01);
		title_btn4.setVisibility(View.VISIBLE);
		title_btn4.setText(getString(R.string.app_commend_3));
		title_btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!numbers.equals("")) {
					
					// While smsContent still holds its initial empty value, the default invitation
					// text is filled in before submitting, so it is ready when the reply reaches
					// postExecute.
					if (smsContent == "") {
						smsContent = getString(R.string.invite_sms_conent);
					}

					submitCommend(numbers);
				} else {
					Common.showErrorInfo(TuiJianActivity.this,
							R.string.tuijianzhanghao_tishi).show();
				}
			}
		});

		app_title_center = (TextView) findViewById(R.id.xujie_ip_name_type01);// 标题
		app_title_center.setText(getString(R.string.app_commend_1));

		tuijianren = (ListView) findViewById(R.id.tuijianhaoyou);
		// The adapter stores the same list instance that onCreate took from the application, not a
		// copy.
		aTadapter = new Tadapter(this, contactList);
		tuijianren.setAdapter(aTadapter);

		submitGetMsg(type, version);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactList = YaloeApplication.getInstance().contactList;
		init();
	}

	@Override
	public void postExecute(String Result) {
		// The progress dialog is closed first, so it goes away on every reply, including empty or
		// unhandled ones.
		dismissDialog();
		if (!"".equals(Result) && Result.length() != 0) {
			if (request_type == 11) {
				String ver = "1.0";
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				if (testHander != null) {
					Help help = testHander.getParsedData();
					if (help != null && !StringUtils.isNull(help.getCode())) {
						if ("0".equals(help.getCode())) {
							// Rows for this type are deleted before the insert, so the newest
							// message replaces the earlier one instead of adding to it.
							DatabaseHelper dbHelper = new DatabaseHelper(this,
									"msg_db", null, 1);
							dbHelper.delete(type);
							dbHelper.insert(type, ver, help.getMsg());// 数据入库
							dbHelper.close();
						}
					}
				}
			} else if (request_type == 14) {
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				if (testHander != null) {
					Help help = testHander.getParsedData();
					if (help != null && !StringUtils.isNull(help.getCode())) {
						if ("0".equals(help.getCode())) {

							// Only this local copy is trimmed; numbers keeps its trailing comma
							// and the selection, so the same contacts can be sent again.
							String tuiJianPhoneNbs = numbers;// 已选号码保持不变，便于再次发送
							// Every stored entry ends with a comma, so the character removed is
							// that trailing comma: "13800000000,13900000000," becomes
							// "13800000000,13900000000".
							if (tuiJianPhoneNbs.contains(",")) {
								tuiJianPhoneNbs = tuiJianPhoneNbs.substring(0,
										tuiJianPhoneNbs.length() - 1);
							}

							sendSmS(tuiJianPhoneNbs, smsContent);

						} else {

							Common.showErrorInfo(TuiJianActivity.this,
									"send error").show();// 发送短信失败
						}
					}
				}
			}
		}
	}

	private void sendSmS(String tuiJianPhoneNbs, String smsContent) {// 此方法用来直接调用系统短信的发送界面
		// The smsto: URI carries the comma-separated recipients and sms_body pre-fills the text;
		// the message is sent from the SMS app. Common.back is called with 0 right after that
		// activity is started.
		Uri smsToUri = Uri.parse("smsto:" + tuiJianPhoneNbs);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", smsContent);
		startActivity(mIntent);
		Common.back(this, 0);
	}

	/**
	 * For each of the three actions it shows a popup with the action name and the broadcast's
	 * result code; any other action is ignored.
	 */
	public class SMSReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			int resultCode = this.getResultCode();
			if (actionName.equals(ACTION_SMS_SEND)) {
				Common.showErrorInfo(TuiJianActivity.this,
						"ACTION_SMS_SEND" + resultCode).show();
			} else if (actionName.equals(ACTION_SMS_DELIVERY)) {
				Common.showErrorInfo(TuiJianActivity.this,
						"ACTION_SMS_DELIVERY" + resultCode).show();
			} else if (actionName.equals(ACTION_SMS_RECEIVER)) {
				Common.showErrorInfo(TuiJianActivity.this,
						"ACTION_SMS_RECEIVER" + resultCode).show();
			}
		}
	}

	/**
	 * Keeps one inflated row per position in lmap and never reuses convertView, so each position
	 * keeps its own checkbox state while scrolling. The cost is one held view per contact shown.
	 */
	class Tadapter extends BaseAdapter {
		private ArrayList<KaguPhones> data;
		private LayoutInflater inflater;
		Map<Integer, View> lmap = new HashMap<Integer, View>();

		public Tadapter(Context context, ArrayList<KaguPhones> data) {
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (lmap.get(position) == null) {
				holder = new ViewHolder();
				View item = inflater.inflate(R.layout.tuijian_item, null);
				holder.name = (TextView) item
						.findViewById(R.id.contact_tuijian);
				holder.number = (TextView) item.findViewById(R.id.contact_haoma);
				holder.xuanze = (CheckBox) item.findViewById(R.id.xuanze_haoyou);
				lmap.put(position, item);
				item.setTag(holder);
				convertView = item;
			} else {
				convertView = lmap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position).getDisplayName());
			// Dashes and spaces are removed, so "138-0000 0000" becomes "13800000000"; this
			// cleaned form is shown, validated and stored in the selection.
			String tmpNumber = data.get(position).getPhoneNum().replaceAll("-","").replaceAll(" ", "");// 对一些电话号码进行格式化

			holder.number.setText(tmpNumber);// 重新设置格式后的电话号码
			// An invalid number makes the checkbox unclickable, while the listener below is still
			// attached.
			if(!PhoneUtilsFunction.IsValidMobileNo(tmpNumber)){// 处理无效的电话号码
				holder.xuanze.setClickable(false);
			}
			// A new listener is set on every getView call and captures this position's cleaned
			// number.
			holder.xuanze
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton cb,
								boolean ckeched) {
							if (ckeched) {
								// A number already in the string is not appended again, so
								// checking the same contact twice adds it only once.
								if (!m_PhoneNumber.toString().contains(
										tmpNumber)) { // 有效电话号码存入StringBuilder后传给服务器。
									m_PhoneNumber.append(data.get(position)
											.getPhoneNum().replaceAll("-", "").replaceAll(" ", "")
											+ ",");
									numbers = m_PhoneNumber.toString();
								}
							} else {// 将选中后去掉选中的号码
								// 需要对字符串进行处理，将要删除的号码片段替换成空“”。

								if (m_PhoneNumber.toString().contains(
										tmpNumber)) {
									// Removes "number," from numbers and then rebuilds
									// m_PhoneNumber from it, so both stay equal: "111,222," with
									// 111 unchecked becomes "222,".
									numbers = numbers.replace(
											data.get(position).getPhoneNum()
													.replaceAll("-", "").replaceAll(" ", "")
													+ ",", "");
									// 保持已选号码与numbers一致，便于再次选中
									m_PhoneNumber.setLength(0);
									m_PhoneNumber.append(numbers);
									System.out.println("devlog------numbers11"
											+ numbers);
								}
							}
						}
					});
			return convertView;
		}

	}

	/**
	 * Holds one row's views and is stored as that row's tag, which getView reads back when it
	 * takes the row from lmap.
	 */
	private class ViewHolder {
		TextView name;
		TextView number;
		CheckBox xuanze;

	}

}
