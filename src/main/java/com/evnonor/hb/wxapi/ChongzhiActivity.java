/*
 * Collects a recharge card number, password and amount, submits them, and reports the server's
 * reply. onCreate reads the item extras that ChongZhiListSubActivity sends under "key"; "m_mtype"
 * picks the intro text and becomes the charge type sent with the submission. chongzhi checks the
 * binding and the three fields before calling submitChongzhi. The reply arrives in postExecute,
 * which for request type 16 parses the XML into an IPCZ and shows success (code "0", after which
 * the screen closes) or failure with the server's message.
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
import com.evnonor.tools.StringUtils;

/**
 * 充值页面
 */
public class ChongzhiActivity extends BaseActivity{

	private String mSeries_type ="2";
	private String mChongzhiTip = "";
	/**
	 * Defaults to "1" but is replaced by the "m_mtype" extra whenever the "key" bundle is present;
	 * that value is sent with each submission.
	 */
	private String mCharge_type = "1";//充值类型
	
	private TextView tiprTextView;
	
	private TextView telephoneNumberTextView;//本机号码
	private EditText kaohaoText;//充值卡考号
	private EditText passwordText;//充值密码
	private EditText moneyText;//充值金额
	
    private Button title_btn_back;			//返回按钮
    private Button title_btn_ok;			//充值按钮
    private String phoneNum;				//本机号码
    private String m_type = "1";
    private String m_title = "";
    private String m_money = "";
    private String m_destmoney = "";
    private String m_url = "";
	private SharedPreferences sp = null;
	private IPCZHander ipczHander = null;
	
	private TextView mTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("key");
			if (bundle != null) {
				// Every missing string becomes "", so later equals checks and setText calls never
				// see null; phoneNum alone may stay null.
				mCharge_type = bundle.getString("m_mtype") == null ? "" : bundle.getString("m_mtype");
				m_type = bundle.getString("m_type") == null ? "" : bundle.getString("m_type");
				m_title = bundle.getString("m_title") == null ? "" : bundle.getString("m_title");
				m_money = bundle.getString("m_money") == null ? "" : bundle.getString("m_money");
				m_destmoney = bundle.getString("m_destmoney") == null ? "" : bundle.getString("m_destmoney");
				m_url = bundle.getString("m_url") == null ? "" : bundle.getString("m_url");
				phoneNum = bundle.getString("phoneNum");
				mTitleView = (TextView) findViewById(R.id.app_title_center);
				if (m_title != null) {
					mTitleView.setText(m_title);
				}
			}
		}
		
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// Refreshes the shared phone number from prefs, because chongzhi rejects an empty number.
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");	
		telephoneNumberTextView = (TextView)findViewById(R.id.czs1_tip1);
		String tip = getString(R.string.app_telephone_tip) + Common.iMyPhoneNumber;
		telephoneNumberTextView.setText(tip);
		getString(R.string.chongzhi_intro1);

		tiprTextView = (TextView) findViewById(R.id.czs1_tip2);	
		// "1" to "4" each choose their own intro text; any other value, including "", falls back
		// to the type-3 text.
		if ("3".equals(mCharge_type)) {
			tiprTextView.setText(getText(R.string.chongzhi_intro3));			
		} else if ("2".equals(mCharge_type)) {
			tiprTextView.setText(getText(R.string.chongzhi_intro2));
		} else if ("1".equals(mCharge_type)) {
			tiprTextView.setText(getText(R.string.chongzhi_intro1));
		} else if ("4".equals(mCharge_type)) {
			tiprTextView.setText(getText(R.string.chongzhi_intro4));
			
		} else {
			tiprTextView.setText(getText(R.string.chongzhi_intro3));
		}
		
		kaohaoText = (EditText)findViewById(R.id.czs1_edit1);
		passwordText = (EditText)findViewById(R.id.czs1_edit2);
		moneyText = (EditText)findViewById(R.id.czs1_edit3);	
		
		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChongzhiActivity.this.finish();
				Common.back1(ChongzhiActivity.this, 0);
			}
		});	
		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(View.VISIBLE);
		title_btn_ok.setText(R.string.app_cz_tip);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chongzhi();
			}
		});	
	}
	
	/**
	 * 充值提交检查
	 */
	private void chongzhi() {
		//检测是否绑定成功
		if (Common.iAccount == null || Common.iAccount.length() == 0 || 
				Common.iMyPhoneNumber == null ||Common.iMyPhoneNumber.length() == 0) {
			Common.showErrorInfo(this, getString(R.string.app_tip_bangding)).show();
			return;
		}
		//充值卡考号
		String kaohao = this.kaohaoText.getText().toString();
		if (kaohao.length() == 0) {
			Common.showErrorInfo(this, getString(R.string.chongzhi_4)).show();
			return;
		}
		//充值卡密码
		String password = this.passwordText.getText().toString();
		if (password.length() == 0) {
			Common.showErrorInfo(this, getString(R.string.chongzhi_5)).show();
			return;
		}
		//充值金额
		String money = this.moneyText.getText().toString();
		if (money.length() == 0) {
			Common.showErrorInfo(this, getString(R.string.chongzhi_6)).show();
			return;
		}	
		// Text is passed exactly as typed; only emptiness is checked, not format or amount.
		submitChongzhi(kaohao, password, money, mCharge_type);
	}
	
	@Override
    public void postExecute(String Result) {
    	dismissDialog();
    	
		// The stored order id is cleared on every reply, before the result is checked.
		Common.iChongZhiOrderId = "";
	    // An empty reply ends here with no message shown.
	    if("".equals(Result) || Result.length()==0){
	    	return ;
	    }
	    
	    // Only request type 16 is handled; replies to any other request type are ignored.
	    switch(this.request_type){
	    	case 16:
	    			ipczHander = new IPCZHander();
			        ParseXmlTools.XmlParse(Result, ipczHander); 
			        if(ipczHander!=null){
			        	IPCZ ipczBean = ipczHander.getParsedData();
			        	if(ipczBean != null){
			        		// A reply with no code shows nothing. A code of "0" counts as success
			        		// and closes this screen; any other code shows the failure title with
			        		// the server's message.
			        		if (!StringUtils.isNull(ipczBean.getCode())) {
			        			mChongzhiTip = ipczBean.getMsg();
			        			//充值成功
			        			if ("0".equals(ipczBean.getCode())) {
									Common.showMessage(this, mChongzhiTip, R.string.app_chongzhi_success);
									//返回上一个界面
									this.finish();
			        			} else {						
		        					Common.showMessage(this, mChongzhiTip, R.string.app_chongzhi_fail);
								}
			        			
			        		}
			        	}	
			        }
	    		break;
	    }
	    
    } 
	
	/**
	 * Empties all three inputs. Each one is null-checked because they are only assigned in
	 * onCreate.
	 */
	public void clearInputData() {
		//充值卡考号
		if (kaohaoText != null)
			this.kaohaoText.setText("");
		//充值卡密码
		if (passwordText != null)
			this.passwordText.setText("");
		//充值金额
		if (moneyText != null)
			this.moneyText.setText("");
	}	
	
	
}
