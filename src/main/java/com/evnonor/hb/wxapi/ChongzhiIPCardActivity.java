/*
 * Collects a prepaid card number and password and submits them for a recharge. onCreate reads the
 * bound phone number from the "login" preferences into Common.iMyPhoneNumber, takes the title,
 * phone number and charge type from the "key" bundle of the launching Intent, and wires the
 * confirm button to chongzhi. chongzhi checks the binding and both inputs before calling
 * submitChongzhi, and postExecute parses the XML reply with IPCZHander to report success or
 * failure.
 */
package com.evnonor.hb.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.parse.test.IPCZ;
import com.evnonor.parse.test.IPCZHander;
import com.evnonor.parse.test.ParseXmlTools;

/**
 * 充值卡卡号与密码输入界面
 */
public class ChongzhiIPCardActivity extends BaseActivity {
	/*卡号文本*/
	private EditText kaohaoText;
	/*密码文本*/
	private EditText passwordText;
	/*标题*/
	private TextView mTitleView;
	private String mSeries_type = "2";
	/*充值提示*/
	private String mChongzhiTip = "";
	/*卡类型*/
	private String mCharge_type = "1";

	private String m_type = "1";
	private String m_title = "";//标题
	private String m_money = "";
	private String m_destmoney = "";
	private String m_url = "";
	private String phoneNum = null;// 充值号码

	private SharedPreferences sp = null;

	/** 顶部返回、充值按钮  */
	private Button title_btn_back, title_btn_ok;

	/** 手机号码 & 充值提示 */
	private TextView telephoneNumberTextView, tiprTextView;

	private IPCZHander ipczHander = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhiipcard);
		sp = getSharedPreferences("login", MODE_PRIVATE);

		// Loaded here so that chongzhi can refuse to submit when no phone number has been bound; a
		// missing preference yields the empty string.
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber","");
		Intent i = getIntent();
		if(i != null){
			Bundle b = i.getBundleExtra("key");
			if(b != null){
				// The charge type comes from the "m_mtype" key and is later passed as the last
				// argument of submitChongzhi; it keeps its default "1" only when there is no
				// bundle, while a bundle lacking the key sets it to the empty string.
				mCharge_type = b.getString("m_mtype") == null ? "":b.getString("m_mtype") ;//充值接口所需的类型
				m_type= b.getString("m_type") == null ? "":b.getString("m_type");
				m_title=b.getString("m_title") == null ? "":b.getString("m_title");
				m_money=b.getString("m_money") == null ? "":b.getString("m_money");
				m_destmoney=b.getString("m_destmoney") == null ? "":b.getString("m_destmoney");
				m_url=b.getString("m_url") == null ? "":b.getString("m_url");
				mTitleView = (TextView)findViewById(R.id.xujie_ip_name_type01);
				phoneNum=b.getString("phoneNum");
				if(m_title!=null){
					mTitleView.setText(m_title);//设置title
				}
			}
		}

		/* 手机号码 & 充值提示 */
		telephoneNumberTextView = (TextView) findViewById(R.id.czs2_tip1);
		String telephone = this.getString(R.string.app_telephone_tip) + phoneNum;
		telephoneNumberTextView.setText(telephone);

		String tip =  getString(R.string.chongzhi_intro3);

		/* 充值提示 */
		tiprTextView = (TextView) findViewById(R.id.czs2_tip2);
		tiprTextView.setText(tip);


		kaohaoText = (EditText)findViewById(R.id.czs2_edit1);
		passwordText = (EditText)findViewById(R.id.czs2_edit2);

		title_btn_back = (Button) findViewById(R.id.xujie_ip_cz_back01);
		// The back button is hidden, but its listener is still set, so it works if something
		// makes it visible.
		title_btn_back.setVisibility(View.INVISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Common.back1(ChongzhiIPCardActivity.this, 0);
			}
		});

		title_btn_ok = (Button) findViewById(R.id.xujie_ip_cz01);
		title_btn_ok.setVisibility(View.VISIBLE);
		title_btn_ok.setText(R.string.app_cz_tip);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chongzhi();
			}
		});
	}



	/**
	 * Checks run in order: account and phone binding, then card number, then password. The first
	 * failure shows its message and stops, and the request is sent only when all of them pass.
	 */
	private void chongzhi() {

		if (Common.iAccount == null || Common.iAccount.length() == 0
				|| Common.iMyPhoneNumber == null || Common.iMyPhoneNumber.length() == 0) {
			Common.showErrorInfo(this, R.string.app_tip_bangding).show();
			return;
		}

		String kaohao = kaohaoText.getText().toString();
		if (kaohao.length() == 0)
			Common.showErrorInfo(this, R.string.chongzhi_4).show();
		else {
			String password = passwordText.getText().toString();
			if (password.length() == 0) {
				Common.showErrorInfo(this, R.string.chongzhi_5).show();
			} else {
				submitChongzhi(kaohao, password,"1",mCharge_type);
			}
		}
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}

		// The stored order id is cleared before each reply is handled.
		Common.iChongZhiOrderId = "";
		// Starting at "-1" means a reply whose code cannot be parsed is treated as a failure.
		String code = "-1";
		ipczHander = new IPCZHander();
		ParseXmlTools.XmlParse(Result, ipczHander);
		if (ipczHander != null) {
			IPCZ ipcz = ipczHander.getParsedData();
			if (ipcz != null){
				code = ipcz.getCode();
			}
			// The server message is shown for both outcomes and is empty when nothing was parsed.
			mChongzhiTip = ipcz != null ? ipcz.getMsg() : "";
			// Only code "0" counts as success, which shows the message and closes the screen; any
			// other code keeps the screen open with the entered values so the user can correct
			// them and retry.
			if (code != null && code.equals("0")) {
				Common.showMessage(this, mChongzhiTip, R.string.app_chongzhi_success);
				finish();
			} else {
				Common.showMessage(this, mChongzhiTip, R.string.app_chongzhi_fail);
			}
		}
	}

	/**
	 * 清空充值界面的卡号和密码输入框。
	 */
	public void clearInputData() {
		// The null checks let this be called before onCreate has assigned the input fields without
		// throwing.
		if (kaohaoText != null) {
			kaohaoText.setText("");
		}

		if (passwordText != null) {
			passwordText.setText("");
		}
	}
}
