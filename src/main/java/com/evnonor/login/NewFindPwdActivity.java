/*
 * Asks for a phone number to recover a password. After the number is checked, the confirm button
 * calls submitGetPassword from BaseActivity, and the reply arrives in postExecute as request_type
 * 5. The parsed code decides whether a message appears or a dialog shows the returned password.
 */
package com.evnonor.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.Platform;
import com.evnonor.R;
import com.evnonor.parse.test.BangDing;
import com.evnonor.parse.test.BangDingHander;
import com.evnonor.parse.test.ParseXmlTools;

public class NewFindPwdActivity extends BaseActivity {
	private Button xujie_ip_cz_back01;
	private Button xujie_ip_cz01;
	private EditText new_find_pwd;
	private TextView xujie_ip_name_type01;
	private Context context = null;
	private BangDingHander bangDingHander = null;

	// 初始化
	private void init() {

		// init sets the layout itself, so onCreate must call it before any view is used.
		setContentView(R.layout.new_find_pwd);
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewFindPwdActivity.this.finish();
				Common.back1(NewFindPwdActivity.this, 0);
			}
		});
		xujie_ip_name_type01 = (TextView) findViewById(R.id.xujie_ip_name_type01);
		xujie_ip_name_type01.setText(getString(R.string.more_title_5));
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setText(getString(R.string.app_ok));
		xujie_ip_cz01.setVisibility(View.VISIBLE);
		xujie_ip_cz01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = new_find_pwd.getText().toString().trim();
				// An empty field shows wscm_login_zh_01 and an invalid number shows
				// chongzhi_input_number_error; nothing is sent in either case.
				if (phoneNum != null && phoneNum.length() > 0) {
					if (PhoneUtilsFunction.IsValidMobileNo(phoneNum)) {
						// On the Yaloecms platform the first argument is sent empty; on other
						// platforms the phone number is passed for both arguments.
						if(Platform.iLoginPlatform == Platform.PLATFORM_Yaloecms){
							submitGetPassword("", phoneNum);
						}else{
							submitGetPassword(phoneNum, phoneNum);
						}
					} else {
						Common.showErrorInfo(NewFindPwdActivity.this,
								R.string.chongzhi_input_number_error).show();
					}
				} else {
					Common.showErrorInfo(NewFindPwdActivity.this,
							R.string.wscm_login_zh_01).show();
				}
			}
		});
		// Looked up after the click listener is attached, which works because the listener only
		// reads the field on a click, after init has returned.
		new_find_pwd = (EditText) findViewById(R.id.new_find_pwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		init();
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		// Only replies to request_type 5 are handled, and other types are ignored.
		if (request_type == 5) {
			bangDingHander = new BangDingHander();
			ParseXmlTools.XmlParse(Result, bangDingHander);
			if (bangDingHander != null) {
				BangDing bangDing = bangDingHander.getParsedData();
				// Code "0" shows vkoov_forget_dxpwd. Code "1" shows a dialog with the password
				// from the reply appended to findpassword_9. Code "-1" shows zyx_forget_error, and
				// any other code shows nothing.
				if ("0".equals(bangDing.getCode())) {
					Common.showErrorInfo(context, R.string.vkoov_forget_dxpwd)
							.show();
				} else if ("1".equals(bangDing.getCode())) {
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.app_progress_title))
							.setMessage(
									getString(R.string.findpassword_9)
											+ bangDing.getPassword())
							.setNegativeButton(
									getString(R.string.shouhouzaishuo), null)
							.show();
				} else if ("-1".equals(bangDing.getCode())) {
					Common.showErrorInfo(context, R.string.zyx_forget_error)
							.show();
				}
			}
		}
	}
}
