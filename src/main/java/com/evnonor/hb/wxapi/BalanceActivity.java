/*
 * Shows the account's balance details and lets the user exchange balance items through a
 * single-choice dialog. onCreate fills the account label, blanks the other fields, then calls
 * submitQuery(true). postExecute takes server replies and uses request_type to tell a balance
 * reply (12) from an exchange reply (17). Balance replies are decoded as JSON when Contants.FLAG
 * is set; otherwise the format follows the configured call platform: a pipe-delimited VOS string,
 * an Astgo list, or XML via YECXHander. Exchange replies go through parserXmlexChanged, which
 * refreshes the fields, calls submitQuery(true) again on code "0" and leaves the server message in
 * exChanged for display.
 */
package com.evnonor.hb.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.Platform;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.http.Contants;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.YECX;
import com.evnonor.parse.test.YECXHander;
import com.evnonor.platform.Astgo;
import com.evnonor.tools.StringUtils;
import com.evnonor.tools.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class BalanceActivity extends BaseActivity{
	private Button title_btn_back;
	private Button title_btn_ok;
	TextView textView1, textView3,textView4,textView5,textView6,textView7;
    TextView mTitleView;
    /**
     * Zero-based position of the item last picked in the exchange dialog. RadioOnClick writes it,
     * and it is sent to exChangedType plus one, so the first item becomes type 1.
     */
    private int select_type = 0;
	/**
	 * Built anew for each XML balance reply in postExecute, so no parsed data carries over between
	 * replies.
	 */
	private YECXHander testHander = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.balance);
        mTitleView = (TextView) findViewById(R.id.xujie_cd_name); 
        mTitleView.setText(R.string.balance_title); 
        textView1 = (TextView) findViewById(R.id.balance_textVew1);
        textView7 = (TextView) findViewById(R.id.balance_textVew7);
        textView3 = (TextView) findViewById(R.id.balance_textVew3);
        textView4 = (TextView) findViewById(R.id.balance_textVew4);
        textView5 = (TextView) findViewById(R.id.balance_textVew5);
        textView6 = (TextView) findViewById(R.id.balance_textVew6);
        // Only the account field is filled here; the cleared fields stay empty until postExecute
        // handles a reply.
        textView1.setText(Common.iAccount);
        textView7.setText("");
        textView3.setText("");
        textView4.setText("");
        textView5.setText("");
        textView6.setText("");
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setVisibility(1);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Common.back1(BalanceActivity.this, 0);
			}
		});
		title_btn_ok = (Button) findViewById(R.id.xujie_cd_edit);
		// Created before the dialog can open, because the dialog reads its preselected item from
		// this listener and reports clicks to it; starting at 0 preselects the first entry.
		onClick = new RadioOnClick(0);
		// The exchange button is wired only when this switch equals 1; otherwise it is removed
		// from the layout.
		if(Switchs.isDuiHuanHuaFei == 1) {
			title_btn_ok.setVisibility(1);
			title_btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(BalanceActivity.this)
					.setTitle(getString(R.string.app_exchange_gold_tip))
					.setSingleChoiceItems(R.array.exchanged_gold,
							onClick.getIndex(), onClick)
							.setPositiveButton(getString(R.string.app_ok),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the confirm button triggers the exchange. Tapping an
									// item merely records it in select_type, so the request uses
									// whichever item is selected when confirm is tapped.
									exChangedType(select_type + 1);
									dialog.dismiss();
								}
							}).show();
				}
			});
		}
		else title_btn_ok.setVisibility(Button.GONE);
		submitQuery(true);
	}
	
	/**
	 * Decodes a VOS balance reply shaped as status|fields, where fields are separated by
	 * semicolons. Status "0" makes the result 0 and enables the second part: field 2 is the
	 * balance, cut to at most two decimals and stored in Common.account_balance and textView3, and
	 * field 3 goes to textView4. Returns -1 for any other status and -2 for empty input; parts
	 * after the second are ignored. Example: "0|a;b;12.345;30" shows 12.34 and 30.
	 */
	private int parserVOSBalance(String content) {
		int ret = -1;

		if (content != null && content.length() > 0) {
			if (content != null && content.length() > 0) {				
				String[] rets = content.split("\\|");
				for (int i = 0; i < rets.length; i++) {
					String tmp = rets[i].trim();
					if (i == 0) {
						if (tmp.equals("0")) {
							ret = 0;
						}
					} else if (i == 1) {
						if (ret == 0) {	
							String[] aa = tmp.split(";");	
							for (int j = 0; j < aa.length; j++) {							
								String a1 = aa[j].trim();
								if (j == 2) {
									String balance = a1;
									balance = balance.trim();
									String money = balance;

									if (balance.length() > 0) {
										// Truncates rather than rounds. "7.9" keeps its one digit
										// as 7.9, and "5." has no digits after the point, so it
										// becomes 5.0. A value with no point is shown as is.
										int pos = balance.indexOf(".");
										if (pos != -1) {
											money = balance.substring(0, pos);
											String m1 = "0";
											if (balance.length() > (pos + 2)) {
												m1 = balance.substring(pos + 1,
														pos + 3);
											} else if (balance.length() > (pos + 1)) {
												m1 = balance.substring(pos + 1,
														pos + 2);
											}
											money = money + "." + m1;
										}
									}
									Common.account_balance = money;						
									textView3.setText(money);
								} else if (j == 3) {								
									textView4.setText(a1);
								}
							}							
						}
					}
				}

			}

			// Runs for any non-empty input, even when the status was not 0.
			String tmp = getString(R.string.app_none_text);
			textView5.setText(tmp);
		} else {
			ret = -2;
		}
		return ret;
	}

	/**
	 * Handles a server reply. Empty text is ignored once the progress dialog is dismissed.
	 * request_type 12 is a balance reply and 17 an exchange reply; other values do nothing.
	 */
	public void postExecute(String Result) {		
		
		dismissDialog();
		if("".equals(Result) || Result.length() == 0) return;
		if(request_type == 12) {			
			if(Contants.FLAG) {
				if (Result != null && Result.length()>0) {					
						try {
							JSONObject jsonObj = new JSONObject(Result);
							// The key is read as "banlance". A missing key throws JSONException,
							// which is logged and leaves the fields unchanged. The text "null"
							// counts as no value.
							String balance = jsonObj.getString("banlance");
							if(balance != null && !"null".equals(balance)&& balance.length()>0){
								
								Common.account_balance = balance;
								Common.iBALANCE = balance;
								FilesUtil.updateSettingFile(this, 0);	
								// Both fields show the same balance with the suffix string
								// appended.
								String tmp = balance + getString(R.string.balance_20);
								textView3.setText(tmp);
								textView4.setText(tmp);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}								
				}
			}
			else {
				// Six VOS platform variants share the pipe-delimited format decoded by
				// parserVOSBalance.
				if(Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_2_4 || Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_2_6
				|| Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_3_2 
				|| Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_2_4
				|| Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_2_6
				|| Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_3_2) {				
					int ret = parserVOSBalance(Result);				
					// On success parserVOSBalance has already filled textView3 and textView4, so
					// only the info dialog is shown. Any other result resets the fields, with
					// textView6 set to "0".
					if(ret == 0) 
						Common.showErrorInfo(this, R.string.balance_17).show();
					else {
						textView3.setText("");
						String tmp = getString(R.string.app_none_text);
						textView4.setText(tmp);
						tmp = getString(R.string.app_none_text);
						textView5.setText(tmp);
						textView6.setText("0");
					}
				} 
				else if(Platform.iCallPlatform == Platform.PLATFORM_ASTGO) {
					String ret = "-1";
					String money = "";
					List<String> result = Astgo.parserAstgoBalance(Result);	
					if(result != null) {
						// Only a two-element list is used, read as status code then amount. Any
						// other shape keeps ret at "-1" and falls to the reset branch.
						if(result.size() == 2) { 
							ret = result.get(0);
							money = result.get(1);
						}
					}
					
					if(ret != null && ret.equals("0")) {
						Common.account_balance = money;						
						textView3.setText(money);
						Common.showErrorInfo(this, R.string.balance_17).show();
					}
					else {
						textView3.setText("");
						String tmp = getString(R.string.app_none_text);
						textView4.setText(tmp);
						tmp = getString(R.string.app_none_text);
						textView5.setText(tmp);
						textView6.setText("0");
					}
				}
				else {
					// Fallback for every other platform: the reply is XML decoded into a YECX
					// object. Nothing changes when parsing yields no object or an empty code, and
					// a non-zero code resets all five fields.
					testHander = new YECXHander();
					ParseXmlTools.XmlParse(Result, testHander);
					if(testHander != null){
						YECX yecx = testHander.getParsedData();
						if(yecx!= null&&!StringUtils.isNull(yecx.getCode())){
							if("0".equals(yecx.getCode())){
								textView3.setText(yecx.getBalance());			//总币
								textView4.setText(yecx.getValid());			//有效时间
								textView5.setText(yecx.getSeries());			//月套餐
								textView6.setText(yecx.getIntegral());		//积分
								textView7.setText(yecx.getConsumptionbonuspoint());		//消费奖励点
								Common.showErrorInfo(this, R.string.balance_17).show();
							}else{
								textView3.setText("");
								String tmp = getString(R.string.app_none_text);
								textView4.setText(tmp);
								tmp = getString(R.string.app_none_text);
								textView5.setText(tmp);
								textView6.setText("0");
								textView7.setText("0");
							}
						}
					}
				}				
			}
		} else if(request_type == 17) {
			// The message shown is whatever exChanged holds after parsing, so it keeps an earlier
			// reply's text when this reply has no msg element.
			parserXmlexChanged(Result);
			Common.showErrorInfo(this, exChanged).show();
		}
	}
	/**
	 * Message text from the last msg element read by parserXmlexChanged; starts empty.
	 */
	private String exChanged = "";
	/**
	 * Reads an exchange reply whose Root element holds ret and msg children. Children of ret
	 * update the matching fields as they are met. Code "0" gives a result of 0 and calls
	 * submitQuery(true) at once; otherwise the result is -1. Empty input returns -2. A structure
	 * mismatch makes require throw; the exception is logged and any fields already set stay set.
	 */
	private int parserXmlexChanged(String content) {
		int ret = -1;
		if (content != null && content.length()>0) {
			ByteArrayInputStream is = null;
			InputStreamReader isReader = null;
			try {
				is = new ByteArrayInputStream(content.getBytes("UTF-8"));
				isReader = new InputStreamReader(is, "UTF-8");
				XmlReader parser = new XmlReader(isReader);
				parser.next();
				// The first event must be the Root start tag, otherwise require throws and nothing
				// is parsed.
				parser.require(XmlPullParser.START_TAG, "Root");
				while(parser.next() != XmlPullParser.END_DOCUMENT) {
					String label = parser.getName();//getRootName
					if("ret".equals(label)) {
						parser.require(XmlPullParser.START_TAG, label);
						// Loops while the next event is a child start tag. Each branch consumes
						// its child through the end tag, so the next call reaches the following
						// sibling.
						while(parser.next() == XmlPullParser.START_TAG) {
							String subLabel = parser.getName();
							if("code".equalsIgnoreCase(subLabel)) {
								String state = "";
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								state = parser.readText();								
								if(state.length() > 0 && !state.equals("null")) {
									if(state.equals("0"))
										ret = 0;
									else 
										ret = -1;
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
								// Called as soon as code is read, before the remaining children of
								// ret are parsed.
								if("0".equals(state))
									submitQuery(true);
							}
							else if("balance".equalsIgnoreCase(subLabel)) {
								// 账户余额
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								String balance = parser.readText();								
								if(balance.length() > 0 && !balance.equals("null")) {
									Common.account_balance = balance;	
									// Unlike the XML balance path in postExecute, the balance here
									// is shown with the suffix string appended.
									String tmp = balance +  getString(R.string.balance_20);
									textView3.setText(tmp);
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
							}
							else if("valid".equalsIgnoreCase(subLabel)) {
								// 有效天数
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								String valid = parser.readText();								
								// valid and series fall back to the none text when empty or
								// "null", whereas integral and consumptionbonuspoint keep their
								// previous value.
								if(valid.length() > 0 && !valid.equals("null")) {												
									textView4.setText(valid);
								} else {
									String tmp = getString(R.string.app_none_text);
									textView4.setText(tmp);
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
							}
							else if("series".equalsIgnoreCase(subLabel)) {
								// 套餐变更
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								String series = parser.readText();								
								if(series.length() > 0 && !series.equals("null")) {												
									textView5.setText(series);
								} else {
									String tmp = getString(R.string.app_none_text);
									textView5.setText(tmp);
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
							}							
							else if("integral".equalsIgnoreCase(subLabel)) {
								// 积分
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								String integral = parser.readText();								
								if(integral.length() > 0 && !integral.equals("null")) {												
									textView6.setText(integral);
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
							}
							else if("grade".equalsIgnoreCase(subLabel)) {
								// 等级，读取后不显示
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								String grade = parser.readText();								
								if(grade.length() > 0 && !grade.equals("null")) {												
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
							}
							else if("consumptionbonuspoint".equalsIgnoreCase(subLabel)) {
								// 消费奖励点
								parser.require(XmlPullParser.START_TAG, subLabel);
								parser.next();
								String consumptionbonuspoint = parser.readText();								
								if(consumptionbonuspoint.length() > 0 && !consumptionbonuspoint.equals("null")) {												
									textView7.setText(consumptionbonuspoint);
								}
								parser.require(XmlPullParser.END_TAG, subLabel);
							}
						}
						parser.require(XmlPullParser.END_TAG, label);						
					}
					else if("msg".equalsIgnoreCase(label)) {
						parser.require(XmlPullParser.START_TAG, label);
						parser.next();
						// Kept for postExecute, which shows it once parsing ends.
						exChanged = parser.readText();
						parser.require(XmlPullParser.END_TAG, label);
					}
				}
				parser.require(XmlPullParser.END_DOCUMENT, null);
				isReader.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (isReader != null)
						isReader.close();
					if (is != null)
						is.close();
				} catch (IOException ee) {
				}
			}
		} else {
			ret = -2;
		}

		return ret;
	}
	
	 private RadioOnClick onClick ;
	  /**
	   * Holds the dialog's selection outside the dialog, because a new AlertDialog is built on
	   * each tap of the exchange button.
	   */
	  class RadioOnClick implements DialogInterface.OnClickListener {
			private int index;
		 
			public RadioOnClick(int index) {
				this.index = index;
			}
		 
			public void setIndex(int index) {
				this.index = index;
			}
		 
			public int getIndex() {
				return index;
			}
		 
			// 记录选中的兑换类型
			public void onClick(DialogInterface dialog, int whichButton) {
				// index follows select_type, so the dialog opens with the last choice preselected.
				select_type = whichButton;
				index = whichButton;
			}
		}
			
}
