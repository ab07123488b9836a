/*
 * Lets the user enter a verification code for the account, phone number and password passed in the
 * launching intent, and submits them with regValidateCode when the button is tapped. The reply
 * reaches postExecute as an XML string, which RegNumberHander parses. Code "0" saves the
 * credentials to the Common statics, the settings file and the "login" preferences, then starts
 * YaloeActivity in a fresh task. Any other code resubmits automatically a limited number of times
 * before an error is shown.
 */
package com.evnonor.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.RegNumber;
import com.evnonor.parse.test.RegNumberHander;
import com.evnonor.tools.StringUtils;

public class ValidateActivity extends BaseActivity {
	EditText codeEditText;
	TextView mTitleView;
	TextView mTipView;
	Button btn_Ok;
	
	String codeText = "";
	/**
	 * These stay empty only when the intent or its "key" bundle is missing; a bundle that lacks
	 * one of the keys sets that field to null.
	 */
	String account = "";
	String phonenumber = "";
	String password = "";
	/**
	 * Counts automatic resubmissions in postExecute; validate resets it to 0 for each manual
	 * submit.
	 */
	private int submitCount = 0;
	private ImageButton yezheng_back;
	private Button register_btn;
	
	private SharedPreferences sp = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_manual_validate);
        sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
        
        Intent i = getIntent();
        if (i != null) {
        	Bundle b = i.getBundleExtra("key");
        	if (b != null) {
        		account = b.getString("account");
        		phonenumber = b.getString("number");
        		password = b.getString("password");
        	}
        }
        
        codeEditText = (EditText) findViewById(R.id.welcome_validatevode);
        
        register_btn = (Button)findViewById(R.id.welcome_manual_validatevode_btn);
        register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
        });
        
        yezheng_back = (ImageButton) findViewById(R.id.yezheng_back);
        yezheng_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.startTargetActivityAndFinish(ValidateActivity.this, LoginActivity.class);
				Common.back1(ValidateActivity.this, 0);
			}
        });
    }

	/* Validate then submit 
	 * */
	private void validate() {
		codeText = codeEditText.getText().toString();
		// An empty code is never submitted: the field shakes and an error message is shown
		// instead.
		if (codeText.length() == 0) {
			Animation shake = AnimationUtils.loadAnimation(this, 
					R.anim.shake); // 加载动画资源文件
			codeEditText.startAnimation(shake);
			Common.showErrorInfo(ValidateActivity.this, R.string.findpassword_5).show();
		} else {
			submitCount = 0;
			regValidateCode(account, phonenumber, password, codeText, true);
		}
	}
	
	@Override
    public void postExecute(String Result) {
		dismissDialog();
        // The dialog is dismissed first in every case, then empty replies are ignored and only
        // replies to request type 2 are handled.
        if (!"".equals(Result) && 0 != Result.length()) {
			if (request_type == 2) {
				RegNumberHander theXmlHander = new RegNumberHander();
				ParseXmlTools.XmlParse(Result, theXmlHander);
				RegNumber regNumber = theXmlHander.getParsedData();
				// A missing reply object or an empty code counts as failure with no retry, unlike
				// a nonzero code, which takes the retry branch below.
				if (regNumber != null && !StringUtils.isNull(regNumber.getCode())) {
					 if ("0".equals(regNumber.getCode())) {
						Common.iAccount = account;
						Common.iMyPhoneNumber = phonenumber;
						Common.iPassword = password;
						FilesUtil.updateSettingFile(ValidateActivity.this, 0);
						// The same three values go to the Common statics, the settings file and
						// the "login" preferences; commit writes synchronously, so they are stored
						// before the next screen starts.
						sp.edit().
								putString("iAccount", account).
								putString("iPassword", password).
								putString("iMyPhoneNumber", phonenumber).
								commit();
						
						Intent intent = new Intent();
						intent.setClass(ValidateActivity.this, YaloeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果栈中已经有该Activity的实例，就会把该以上的Activity都清理出栈，重新加载该Activity。
						// setFlags replaces the flags rather than adding to them; CLEAR_TASK
						// takes effect only together with NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

						startActivity(intent);
						Common.back(ValidateActivity.this, 0);
						finish();
					} else {// 重试，最多3次
						// Retries reuse the code typed last time. After failures at counts 0, 1
						// and 2 it resubmits, so there are at most four submissions, and the error
						// appears on the fourth failure.
						if (submitCount < 3) {
							submitCount++;
							regValidateCode(account, phonenumber, password, codeText, false);
						} else {
							Common.showErrorInfo(ValidateActivity.this, R.string.app_sms_code_fail).show();
						}
					}
				} else {
					Common.showErrorInfo(ValidateActivity.this, R.string.app_sms_code_fail).show();
				}
			}
		}
	}
}
