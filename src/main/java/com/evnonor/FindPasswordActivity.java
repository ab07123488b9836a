/*
 * Password-recovery screen. The user enters a phone number and taps Get Code; the activity texts a
 * message holding a random code to that number. An SMSObserver on the SMS provider watches for
 * that message to show up in the device's SMS store, and FPSMSHandler then deletes it, fills in
 * the code field and marks the code as received. OK checks the number, the code, that the code
 * arrived, and that the number is unchanged since sending, then calls submitGetPassword;
 * postExecute handles results for request_type 5. The state shared between these steps is code,
 * m_Code, codePhoneNumber and sendCodeSuccessed.
 */
package com.evnonor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.parse.test.BangDing;
import com.evnonor.parse.test.BangDingHander;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.sms.MessageItem;
import com.evnonor.sms.SMS;
import com.evnonor.sms.SMSObserver;
import com.evnonor.tools.StringUtils;

import java.util.ArrayList;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

	TextView mTitleView;
	EditText numberText;//手机号码
	EditText codeText; //验证码
	
	String passwordText = "";
	
	private Button xujie_ip_cz_back01,title_btn_ok;
	
	Button btn_GetCode;
	
	/**
	 * Incremented by smsRet for every send result that is not OK. Once it is nonzero, sendTip
	 * opens the system SMS app instead of sending directly.
	 */
	private int mSendSMSErrorCount = 0;
	
	private final int REQUEST_SMS = 1;
	/**
	 * Full message text, the findpassword_8 prefix followed by code. It is handed to the observer
	 * to match the incoming message.
	 */
	private String m_Code = "";
	/**
	 * The bare random code that the entered text must equal.
	 */
	private String code = "";
	/**
	 * Records whether smsRet was registered, so onDestroy unregisters it only in that case.
	 */
	private boolean isRegisetSMS = false;
	private String myPhoneNumber = "";
	/**
	 * Set to true only by FPSMSHandler. It is reset on each new code request and after a
	 * successful lookup.
	 */
	private boolean sendCodeSuccessed = false;
	/**
	 * The number the current code was sent to. findpassword rejects the request if the field has
	 * changed since.
	 */
	private String codePhoneNumber = "";
	private ContentObserver mObserver;
	private SharedPreferences sp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		
		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(R.string.more_title_5);
 		
    	// The last saved phone number from the "login" preferences goes into Common and prefills
    	// the number field.
    	sp = getSharedPreferences("login", MODE_PRIVATE);
    	Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
    	myPhoneNumber = Common.iMyPhoneNumber;
    	
    	final ContentResolver cr = getContentResolver();
		Handler handler = new FPSMSHandler(FindPasswordActivity.this);
		// This first observer is built with an empty m_Code because no code exists yet; every Get
		// Code click replaces it.
		mObserver = new SMSObserver(cr, handler,myPhoneNumber,m_Code);
		cr.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
    	
    	//手机号码
		numberText = (EditText)this.findViewById(R.id.findpassword_edit1);
		numberText.setText(myPhoneNumber);
		//验证码
		codeText  = (EditText)this.findViewById(R.id.findpassword_edit2);
		// Not focusable, so only FPSMSHandler can fill the code in.
		codeText.setFocusable(false);
		//获取验证码
		btn_GetCode = (Button)this.findViewById(R.id.findpasswod_code);
		btn_GetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeText.setText("");
				sendCodeSuccessed = false;
				// A new code replaces the old one. Clearing the field and the flag above stops an
				// earlier code from passing the check.
				code = Common.randomCode();
				m_Code = getApplicationContext().getString(R.string.findpassword_8) + code; 
				// 观察者要等这一条：本次的号码和验证码短信
				cr.unregisterContentObserver(mObserver);
				mObserver = new SMSObserver(cr, handler, numberText.getText().toString(), m_Code);
				cr.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
				sendTip();
			}
		});
		//返回
		xujie_ip_cz_back01 = (Button)findViewById(R.id.xujie_ip_cz_back01);
        xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {  
        	
              @Override  
              public void onClick(View v) {  
            	  FindPasswordActivity.this.finish();
            	  Common.back1(FindPasswordActivity.this, 0);
              }  
        });
        
        //确定
        title_btn_ok = (Button)findViewById(R.id.xujie_ip_cz01);
        title_btn_ok.setText(R.string.app_ok_tip_01);
        title_btn_ok.setOnClickListener(new View.OnClickListener() {  
           	  
            @Override  
            public void onClick(View v) { 
          	   findpassword();
            }  
        });
	}
	
	private void sendTip(){
		String title = getString(R.string.app_tip);
		String ok = getString(R.string.app_ok);
		String cancel = getString(R.string.app_cancel);
		String content = getString(R.string.app_tip_sms);
		myPhoneNumber = numberText.getText().toString();
		codePhoneNumber = myPhoneNumber;
		// The first attempt asks for confirmation and then sends through SmsManager. After any
		// reported failure it goes straight to the system composer.
		if(mSendSMSErrorCount == 0){
			new AlertDialog.Builder(FindPasswordActivity.this)
		    .setTitle(title)
		    .setMessage(content)
		    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
		     @Override
			 public void onClick(DialogInterface dialog, int whichButton) {
		    	   sendSMS(myPhoneNumber, m_Code);
		     }
		    })
		    .setNegativeButton(cancel, null)
		    .show();
		}else{
			sendSMSFromSystem(myPhoneNumber, m_Code);
		}
	}
	
	private void findpassword(){
		myPhoneNumber = numberText.getText().toString();
		if(myPhoneNumber == null || myPhoneNumber.length() == 0){
			Common.showErrorInfo(this, getString(R.string.bangding_7)).show();
			return;
		}
		if(!PhoneUtilsFunction.IsValidMobileNo(myPhoneNumber)){
			Common.showErrorInfo(this, getString(R.string.reg_number_error)).show();
			return;
		}
		String yzm = codeText.getText().toString().trim();
		if(yzm == null || yzm.length() == 0){
			Common.showErrorInfo(this, getString(R.string.findpassword_5)).show();
			return;
		}
		// Every condition must hold. For example, typing "1234" when code is "1235" gets the same
		// error as an empty field.
		if(!sendCodeSuccessed || code == null || code.length() == 0
				|| !code.equals(yzm) || !myPhoneNumber.equals(codePhoneNumber)){
			Common.showErrorInfo(this, getString(R.string.findpassword_5)).show();
			return;
		}
		submitGetPassword(myPhoneNumber, myPhoneNumber);
	}
	
	private BangDingHander bangDingHander = null;
	@Override
	public void postExecute(String strResult) {
		dismissDialog(); 
		// An empty result is ignored, but only after the progress dialog has been dismissed.
		if("".equals(strResult) || strResult.length() == 0)  return;
		// 找回密码请求的返回结果
		if(request_type == 5){
			bangDingHander = new BangDingHander();
			ParseXmlTools.XmlParse(strResult, bangDingHander);
			if(bangDingHander == null) return;
			BangDing bangData = bangDingHander.getParsedData();
			if(bangData == null || StringUtils.isNull(bangData.getCode()))  return ;
			// A code of "0" means success: the password is shown, and the saved account and phone
			// are cleared only when the user taps OK. Any other code clears them at once and shows
			// an error.
			if("0".equals(bangData.getCode())){
				String title = getString(R.string.app_tip);
				String ok = getString(R.string.app_ok);
				String content =  getString(R.string.findpassword_9) + bangData.getPassword();
				// Reset so that another lookup needs a fresh code.
				sendCodeSuccessed = false;
				new AlertDialog.Builder(FindPasswordActivity.this)
			    .setTitle(title)
			    .setMessage(content)
			    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
			     @Override
				 public void onClick(DialogInterface dialog, int whichButton) {
			    	 sp.edit().putString("iAccount", "").putString("iMyPhoneNumber", "").commit();
			    	 Common.iAccount = "";
			    	 Common.iMyPhoneNumber = "";
			     }
			    }).show();
			} else {
				sp.edit().putString("iAccount", "").putString("iMyPhoneNumber", "").commit();
				Common.iAccount = "";
				Common.iMyPhoneNumber = "";
				Common.showErrorInfo(this, R.string.findpassword_10).show();
			}
		}
	}
	
	private void sendSMS(String phoneNumber, String message) {
		if((phoneNumber == null) || (phoneNumber.length() == 0)
				|| (message == null) || (message.length() == 0)
		) {
			return;
		}
		
		SmsManager sms = SmsManager.getDefault();
		// create the sentIntent parameter
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";

		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Both PendingIntents use request code 0 and no flags. Only the SENT action gets a
		// receiver below, so delivery broadcasts go unhandled here.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
		
		// create the deilverIntent parameter
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,deliverIntent, 0);

		registerReceiver(smsRet, new IntentFilter(SENT_SMS_ACTION));
		isRegisetSMS = true;
		// Text longer than 70 characters, the single-message limit for UCS-2 text, is split by
		// divideMessage. Each part reuses the same PendingIntents, so smsRet can fire once per
		// part.
		if (message.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(message);
			for (String msg : msgs) {
				sms.sendTextMessage(phoneNumber, null, msg, sentPI, deliverPI);
			}
		} else {
			sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
		}
	}
	
	private void sendSMSFromSystem(String number,String content){
		// Opens the default SMS app with the number and body prefilled; the user must press send
		// there.
		Uri uri = Uri.parse("smsto:" + number);  
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
		it.putExtra("sms_body", content);
		startActivityForResult(it,REQUEST_SMS);  
		Common.back(FindPasswordActivity.this, 0);
	}

	private BroadcastReceiver smsRet = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		String tip = "";
		// The result code carries the outcome of the SmsManager send. Any code other than
		// RESULT_OK counts as a failure and changes the button text.
		switch (getResultCode()) {

			case Activity.RESULT_OK:
				tip = getApplicationContext().getString(R.string.app_commend_10);
				Toast.makeText(getBaseContext(), tip, Toast.LENGTH_LONG).show();
				break;
			default:
				mSendSMSErrorCount++;
				btn_GetCode.setText(R.string.findpassword_6);
				tip = getApplicationContext().getString(R.string.findpassword_7);
				Toast.makeText(getBaseContext(), tip, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it binds to the main
	 * thread's looper, and the setText call below runs on the UI thread.
	 */
	class FPSMSHandler extends Handler {
		public static final String TAG = "FPSMSHandler";
		private Context mContext = null;
		
		public FPSMSHandler(Context context) {
			mContext = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is taken to be the MessageItem posted by SMSObserver. Its row is deleted
			// from the SMS provider by id, and the code is filled in and the flag set only if that
			// delete does not throw.
			MessageItem item = (MessageItem)msg.obj;
			Uri uri = ContentUris.withAppendedId(SMS.CONTENT_URI, item.getId());
			try {
				mContext.getContentResolver().delete(uri, null, null);
				// Fills in the locally generated code, not text parsed out of the message.
				codeText.setText(code);
				sendCodeSuccessed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only after sendSMS has run. The content observer, in contrast, is
		// registered from onCreate onward.
		if((smsRet != null) && (isRegisetSMS)) {
			unregisterReceiver(smsRet);
			isRegisetSMS = false;
		}
		getContentResolver().unregisterContentObserver(mObserver);
	}
}
