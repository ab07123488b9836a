/*
 * Registers a new account from a phone number and password. regAccount checks the input and the
 * network, then calls regNumber from BaseActivity, whose reply postExecute handles as request_type
 * 1. That handling either reports an error, retries, hands off to ValidateActivity, or goes on
 * with regValidateCode, whose reply arrives as request_type 2. When that second step returns code
 * "0", the account and password from the first reply are saved to Common, the settings file and
 * the "login" preferences, and YaloeActivity opens in a cleared task. Each step is retried up to
 * three times on an unexpected code.
 */
package com.evnonor.login;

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
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.RegNumber;
import com.evnonor.parse.test.RegNumberHander;
import com.evnonor.tools.StringUtils;

public class RegisterActivity extends BaseActivity {
	EditText numberText;
	EditText passwordText;
	private Button register_btn;
	private String m_Code = "";
	private String code = "";
	/**
	 * Counts retries of the first step. regAccount resets it to 0 and postExecute allows three
	 * resends, so one tap sends at most four requests.
	 */
	private int submitCount = 0;// 提交次数
	/**
	 * Counts retries of the validation step. regAccount does not reset it, so its three retries
	 * are counted over the whole life of the activity.
	 */
	private int submitValidateCount = 0;// 再次提交次数
	private ImageButton reg_back;
	private TextView vkoov_reg_title;

	/**
	 * Filled from the first reply and reused for the validation request and the final save.
	 */
	private String mAccount = "";
	private String mNumber = "";
	private String mPassword = "";
	private String validatecode = "";

	// 保存登陆参数
	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		setContentView(R.layout.welcome_manual_register);

		// A number passed in the "key" bundle under "phonenumber" takes precedence. Otherwise
		// Common.iNativePhoneNumber pre-fills the field when it is not empty.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("key");
			if (bundle != null) {
				mNumber = bundle.getString("phonenumber");
			}
		}

		// 界面初始化
		numberText = (EditText) findViewById(R.id.welcome_manual_number_etv);
		if (mNumber != null && mNumber.length() > 0) {
			numberText.setText(mNumber);
		} else {
			if (Common.iNativePhoneNumber != null
					&& Common.iNativePhoneNumber.length() > 0) {
				numberText.setText(Common.iNativePhoneNumber);
			}
		}

		vkoov_reg_title = (TextView) findViewById(R.id.vkoov_reg_title);
		vkoov_reg_title.setText(getString(R.string.register_info_5));

		passwordText = (EditText) findViewById(R.id.welcome_manual_password_etv);
		register_btn = (Button) findViewById(R.id.welcome_manual_register_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				regAccount();
			}
		});
		// 返回键
		reg_back = (ImageButton) findViewById(R.id.reg_back);
		reg_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterActivity.this.finish();
				Common.back1(RegisterActivity.this, 0);
			}
		});
	}

	// 注册帐号
	private void regAccount() {
		// The number is trimmed, but the password below is read as typed, so any spaces in it are
		// kept.
		mNumber = numberText.getText().toString().trim();
		if (mNumber.length() == 0) {
			// Each failed check shakes the field at fault and shows its message; nothing is sent.
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			numberText.startAnimation(shake);
			Common.showErrorInfo(this, getString(R.string.bangding_7)).show();
		} else if (!PhoneUtilsFunction.IsValidMobileNo(mNumber)) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			numberText.startAnimation(shake);
			Common.showErrorInfo(this, getString(R.string.reg_number_error))
					.show();
		} else {
			mPassword = passwordText.getText().toString();
			if (mPassword.length() == 0) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				passwordText.startAnimation(shake);
				Common.showErrorInfo(this, getString(R.string.bangding_8))
						.show();
			} else {
				// Starts a fresh retry budget for this tap before the first request.
				submitCount = 0;
				if (!Common.detect(this)) {// 判断网络
					Common.showErrorInfo(this, getString(R.string.net_con_error))
							.show();
				} else {
					regNumber(mNumber, mPassword, true);
				}
			}
		}
	}


	@Override
	public void postExecute(String Result) {
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}

		// 注册
		if (request_type == 1) {
			RegNumberHander handler = new RegNumberHander();
			ParseXmlTools.XmlParse(Result, handler);
			RegNumber regNumber = handler.getParsedData();
			if (regNumber == null || StringUtils.isNull(regNumber.getCode())) {
				Common.showErrorInfo(this, getString(R.string.register_info_15))
					.show();
				return;
			}
			// From here mPassword holds the password from the reply, not the typed one, so the
			// retry below reads the text field to resend what the user typed.
			mAccount = regNumber.getNumber();
			mPassword = regNumber.getPassword();
			validatecode = regNumber.getValidatecode();
			// Codes "0" and "-1" both end registration with register_info_14.
			if ("0".equals(regNumber.getCode())
					|| "-1".equals(regNumber.getCode())) {
				Common.showErrorInfo(this,
						getString(R.string.register_info_14)).show();
				return;
			} else if ("1".equals(regNumber.getCode())) {// 需要验证码
				// With validatecode "1", the account, number, password and validatecode go to
				// ValidateActivity in the "key" bundle and this screen closes. With any other
				// validatecode, validation is sent at once with an empty code.
				if (regNumber.getValidatecode() != null
						&& regNumber.getValidatecode().equals("1")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("account", mAccount);
					bundle.putString("number", mNumber);
					bundle.putString("password", mPassword);
					bundle.putString("validatecode", validatecode);
					intent.putExtra("key", bundle);
					intent.setClass(this, ValidateActivity.class);
					startActivity(intent);
					Common.back(this, 0);
					finish();
					return;
				} else {
					regValidateCode(mAccount, mNumber, mPassword, "", true);
					return;
				}
			} else {

				// Any other code resends the registration: it resends while submitCount is 0, 1 or
				// 2, and on the fourth reply, with submitCount at 3, it shows register_info_15.
				if (submitCount < 3) {
					submitCount++;
					regNumber(mNumber, passwordText.getText().toString(), false);
				} else {
					Common.showErrorInfo(this,
							getString(R.string.register_info_15)).show();
					return;
				}

			}
		} else if (request_type == 2) {// 验证提交
			RegNumberHander handler = new RegNumberHander();
			ParseXmlTools.XmlParse(Result, handler);
			RegNumber regNumber = handler.getParsedData();
			if (regNumber == null || StringUtils.isNull(regNumber.getCode())) {
				Common.showErrorInfo(this, getString(R.string.register_info_15))
					.show();
				return;
			}

			// Code "0" completes registration. The credentials saved are those from the first
			// reply, and mNumber is stored as the user's phone number.
			if ("0".equals(regNumber.getCode())) {// 注册成功
				Common.iMyPhoneNumber = mNumber;
				Common.iAccount = mAccount;
				Common.iPassword = mPassword;
				
				FilesUtil.updateSettingFile(this, 0);
				sp.edit().putString("iAccount", mAccount)
						.putString("iPassword", mPassword)
						.putString("iMyPhoneNumber", mNumber).commit();

				Intent intent = new Intent(this, YaloeActivity.class);
				// Clearing the task means Back from YaloeActivity never reaches the registration
				// screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				Common.back(this, 0);
				finish();

			} else {// 重新发送再次提交
				// Any non-zero code resends validation with an empty code, up to three times,
				// before register_info_15 is shown.
				if (submitValidateCount < 3) {
					submitValidateCount++;
					regValidateCode(mAccount, mNumber, mPassword, "", false);
					return;
				} else {
					Common.showErrorInfo(this,
							getString(R.string.register_info_15)).show();
					return;

				}

			}
		}

	}

}
