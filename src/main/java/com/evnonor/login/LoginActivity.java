/*
 * Shows the phone-number login screen, or skips straight to YaloeActivity when an account is
 * already in Common or can be loaded from setting.dat. The login button checks the number and
 * password and then calls loginYaloe from BaseActivity. The server reply comes back through
 * postExecute; on code "0" it copies the returned account and password into Common, the "login"
 * SharedPreferences and the settings file, then opens YaloeActivity in a fresh task. Every number
 * the user submits is kept in the static acoounts list, which supplies the account box's drop-down
 * suggestions.
 */
package com.evnonor.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
	private AutoCompleteTextView account_no;// 绑定账号
	private EditText account_pw;// 绑定密码
	private Button login_btn;// 登录按钮
	private String zhanghao;// 账号
	private String mima;// 密码
	// 主线程handler
	private Handler mHandler;
	// 线程状态
	private ServiceWaitThread mThread;
	// 计数器
	private int mCount = 5;
	/**
	 * Rebuilt for each reply in postExecute and holds the parser of the last login reply.
	 */
	private RegNumberHander regNumberHander = null;

	/**
	 * Opens RegisterActivity and then calls Common.back on this activity with 0, as onClickForget
	 * does for NewFindPwdActivity.
	 */
	public void onClickRegister(View v) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
		Common.back(LoginActivity.this, 0);
	}

	public void onClickForget(View v) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, NewFindPwdActivity.class);
		startActivity(intent);
		Common.back(LoginActivity.this, 0);
	}

	/**
	 * Sleeps in 30 ms steps until the shared mCount reaches zero, which from its start value of 5
	 * takes about 150 ms. It then posts to mHandler and clears mThread. An interrupt during sleep
	 * becomes a RuntimeException, which ends the thread.
	 */
	private class ServiceWaitThread extends Thread {
		@Override
		public void run() {
			while (mCount > 0) {
				try {
					this.sleep(30);// 线程等待时间
					mCount--;
				} catch (InterruptedException e) {
					throw new RuntimeException(
							"waiting thread sleep() has been interrupted");
				}
			}
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
			mThread = null;
		}
	}

	/**
	 * The private "login" preferences, opened in onCreate before init so that postExecute can
	 * write the returned credentials.
	 */
	SharedPreferences sp = null;

	// 初始化
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void init() {
		// Loads saved settings only when no account is held in memory and setting.dat exists. The
		// check below then uses whatever that load left in Common.iAccount to decide whether the
		// login form is needed.
		if ((Common.iAccount == null || Common.iAccount.length() == 0)
				&& FilesUtil.isExist(FilesUtil.DATA_FILE + "setting.dat")) {

			FilesUtil.InitSettingsFile(this, 0);
		}

		if (Common.iAccount != null && Common.iAccount.length() != 0) {
			// An account is already known, so the form is never wired up and the user goes
			// straight to YaloeActivity.
			Common.startTargetActivityAndFinish(this, YaloeActivity.class);
			Common.back(LoginActivity.this, 0);
		} else {
			account_no = (AutoCompleteTextView) findViewById(R.id.account_no);
			account_pw = (EditText) findViewById(R.id.account_pw);
			login_btn = (Button) findViewById(R.id.login_btn);
			
			String phoneNum = PhoneUtilsFunction.getNativePhoneNumber(this);
			// Pre-fills the number and drops the first three characters when "+86" is present,
			// e.g. "+8612345678901" becomes "12345678901". A null number is passed to setText
			// unchanged.
			if(phoneNum != null && phoneNum.contains("+86")){
				account_no.setText(phoneNum.substring(3));
			}else{
				account_no.setText(phoneNum);
			}
			login_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					zhanghao = account_no.getText().toString().trim();// 把账号、密码的编辑框取值过来
					// Remembers each distinct non-empty number before validation runs, so numbers
					// the checks below reject also appear in the suggestions.
					if(zhanghao != null && zhanghao.length() > 0){
						if(!acoounts.contains(zhanghao)){
							acoounts.add(zhanghao);
						}
					}
					// The checks run in order: empty number, invalid mobile number, empty
					// password. loginYaloe is called with the trimmed values only when all of them
					// pass.
					mima = account_pw.getText().toString().trim();
					// 判断用户名和密码的输入是否为空
					if (StringUtils.isNull(zhanghao)) {
						Common.showErrorInfo(LoginActivity.this,
								R.string.bangding_7).show();
					} else if(!PhoneUtilsFunction.IsValidMobileNo(zhanghao)){
						Common.showErrorInfo(LoginActivity.this,
								R.string.chongzhi_input_number_error).show();
					} else if (StringUtils.isNull(mima)) {
						Common.showErrorInfo(LoginActivity.this,
								R.string.bangding_8).show();
					} else {
						loginYaloe(zhanghao, mima, true);
					}
				}
			});
			
			
			// The adapter wraps the static acoounts list, so numbers added by any LoginActivity
			// instance appear in the drop-down.
			account_no.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, acoounts));
		}

	}
/**
 * Static, so it lives as long as the process and every instance of this activity shares it.
 */
public static List<String> acoounts  = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		setContentView(R.layout.login_and_zhuce);
		init();

		// Repeats the settings load when init left Common.iAccount empty and setting.dat still
		// exists. After a successful load in init this condition is false.
		if ((Common.iAccount == null || Common.iAccount.length() == 0)
				&& FilesUtil.isExist(FilesUtil.DATA_FILE + "setting.dat")) {

			FilesUtil.InitSettingsFile(this, 0);
		}
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// An empty reply ends handling; the progress dialog has already been dismissed.
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}

		try {
			// 绑定返回的ID
			if (request_type == 4) {
				// Only replies to request_type 4 are parsed, and other request types are ignored.
				// A null result or an empty code ends handling without a message.
				regNumberHander = new RegNumberHander();
				ParseXmlTools.XmlParse(Result, regNumberHander);
				if (regNumberHander != null) {
					RegNumber bangDing = regNumberHander.getParsedData();
					if (bangDing == null || StringUtils.isNull(bangDing.getCode())) {
						return;
					}
					// On code "0" the returned number and password become the active credentials
					// in Common, the preferences and the settings file, and the typed number is
					// stored as the user's own phone number. The task flags clear the back stack
					// before YaloeActivity opens with yijianzuce set to "1".
					if ("0".equals(bangDing.getCode())) {// 绑定成功
						Common.iAccount = bangDing.getNumber();
						Common.iPassword = bangDing.getPassword();
						Common.iMyPhoneNumber = zhanghao;
						
						sp.edit().putString("iAccount", bangDing.getNumber()).putString("iPassword", bangDing.getPassword()).putString("iMyPhoneNumber", zhanghao).commit();
							FilesUtil.updateSettingFile(this, 0);

							Intent intent = new Intent();
							intent.setClass(this, YaloeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("yijianzuce", "1");// 传递值给登陆首页
							startActivity(intent);
							Common.back(this, 0);
							this.finish();
					} else if ("1".equals(bangDing.getCode())) {
						// Code "1" has its own message, while "-1" and any other code share
						// bangding_10.
						Common.showErrorInfo(this,
								getString(R.string.bangding_15)).show();
					} else if ("-1".equals(bangDing.getCode())) {
						Common.showErrorInfo(this,
								getString(R.string.bangding_10)).show();
					} else {
						Common.showErrorInfo(this,
								getString(R.string.bangding_10)).show();
					}

				} else {
					Common.showErrorInfo(this, getString(R.string.bangding_10))
							.show();
				}

			}
		} catch (Exception e) {
			// Parse or UI failures are only printed, and the screen stays as it is.
			e.printStackTrace();
		}

	}

}
