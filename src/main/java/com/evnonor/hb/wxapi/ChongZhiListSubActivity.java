/*
 * Shows the recharge items passed in by the calling screen and starts one of three recharge paths
 * when an item is tapped, chosen by the "type" extra. Type "6" builds, signs and submits an Alipay
 * order, type "8" opens the item's URL in a browser, and any other value forwards the item to
 * ChongzhiActivity for card entry. The tapped item is held in pItem so that, if the payment
 * service package is installed while this screen is open, the broadcast receiver can replay the
 * payment. The payment result comes back through mHandler, which closes the progress dialog,
 * checks the signature and shows a success or failure dialog.
 */
package com.evnonor.hb.wxapi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.CornerListView;
import com.evnonor.FilesUtil;
import com.evnonor.R;
import com.evnonor.adapter.SimpleAdapterUtils;
import com.evnonor.alipay.BaseHelper;
import com.evnonor.alipay.MobileSecurePayHelper;
import com.evnonor.alipay.MobileSecurePayer;
import com.evnonor.alipay.ResultChecker;
import com.evnonor.alipay.Rsa;
import com.evnonor.domxml.PItem;
import com.evnonor.domxml.Paylist;
import com.evnonor.http.Contants;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ChongZhiListSubActivity extends BaseActivity{
	/**
	 * Tag passed to BaseHelper.log when the raw payment result is logged.
	 */
	private static String TAG = "ChongZhiListSubActivity";
	private CornerListView cornerListView = null;
	private String mTitle = "";
	private String mType = "";
	/**
	 * Read from the "paylist" parcelable extra; its items feed the adapter and are also indexed by
	 * click position, so both must come from this same list.
	 */
	private Paylist pl = null;
	/**
	 * Item last tapped; the install receiver uses it to resume an Alipay payment and then sets it
	 * back to null.
	 */
	private PItem pItem = null;
	private String phoneNum = null;
	private SharedPreferences sp = null;
	private TextView mTitleView;
    private Button title_btn_back;			//返回按钮
    private Button title_btn_ok;			
    /**
     * Progress dialog shown while a payment is in flight; closeProgress dismisses it and nulls the
     * field.
     */
    private ProgressDialog mProgress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhisublist);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// Loads the bound phone number into shared Common state, which czAlipay and czYidongka
		// test before doing anything.
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");	
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("key");
			if (bundle != null) {
				mTitle = bundle.getString("title");
				mType = bundle.getString("type");
				phoneNum = bundle.getString("phoneNum");
				mTitleView = (TextView) findViewById(R.id.xujie_cd_name);
				mTitleView.setVisibility(View.VISIBLE);
				if (mTitle != null) {
					mTitleView.setText(mTitle);
				}
			}			
			pl = intent.getParcelableExtra("paylist");
		}
		pItem = null;
		//注册消息
		if (mType != null && mType.equals("6")) {
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
			mspHelper.detectMobile_sp();
			
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);  
	        // ACTION_PACKAGE_ADDED intents carry a "package:" data URI, and an IntentFilter with
	        // no data scheme does not match intents that have data, so the scheme is required for
	        // the receiver to fire.
	        filter.addDataScheme("package");  
	        registerReceiver(mPackageInstallationListener, filter);
		}
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChongZhiListSubActivity.this.finish();
				Common.back1(ChongZhiListSubActivity.this, 0);
			}
		});	
		title_btn_ok = (Button) findViewById(R.id.xujie_cd_edit);
		title_btn_ok.setVisibility(View.GONE);
		
		cornerListView = (CornerListView) findViewById(R.id.chongzhisub_list);
		// The adapter is set only when both the Paylist and its items exist; otherwise the list
		// stays empty and no clicks arrive.
		if (pl != null) {
			if (pl.items != null) {
				SimpleAdapter sa = SimpleAdapterUtils.getMenuAdapter(pl.items, this, R.layout.sub_list_item);
				cornerListView.setAdapter(sa);	
			}
		}
		
		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which lines up with pl.items because the adapter was
				// built from that list.
				pItem = pl.items.get(arg2);
				if (mType != null && mType.equals("6")) {
					//进入支付宝支付流程
					czAlipay(pItem);
				} else if (mType != null && mType.equals("8")) {//话费充值
					//进入WEB话费充值流程
					String url = pItem.url;
					if (url != null) {
						// The item URL gets the query appended, e.g.
						// "<url>?account=<phoneNum>&mcid=<mcid>"; the values are concatenated
						// as-is without encoding.
						Uri uri = Uri.parse(url + "?account=" + phoneNum + "&mcid=" + Contants.getMcid());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
						startActivity(intent);
						Common.back(ChongZhiListSubActivity.this, 0);
					}
				} else {
					czYidongka(pItem);
				}
			}	
		});
	}
	
    @Override
   	protected void onDestroy() {
   		super.onDestroy();
   		// Unregisters under the same condition as the registration in onCreate; mType is not
   		// changed after onCreate, so the two calls pair up.
   		if (mType != null && mType.equals("6")) {
   			unregisterReceiver(mPackageInstallationListener);
   		}
   		closeProgress();
   	}
	//支付宝安全支付服务apk安装完毕的回调函数
	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getDataString returns the data URI as "package:<name>", so the whole string is
			// compared against that form.
			if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app")) {
				if (pItem != null) {
					//执行支付操作
					czAlipay(pItem);
					// Cleared so a later install broadcast does not start the same payment a
					// second time.
					pItem = null;//这里注意，变量重新为空无数据
				}
			}
		}
	};
	
	//支付宝服务充值
	private void czAlipay(PItem pitem) {
		// If the number is empty, the settings file is reloaded first; only a second empty check
		// shows the "bind first" error.
		if (Common.iMyPhoneNumber.length() == 0) {
			FilesUtil.InitSettingsFile(this.getApplicationContext(), 0);
		}
		if (Common.iMyPhoneNumber.length() == 0) {
			Common.showErrorInfo(ChongZhiListSubActivity.this, R.string.app_tip_bangding).show();
			return;
		}
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(ChongZhiListSubActivity.this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		// When detectMobile_sp reports the service missing, nothing is paid here; pItem stays set
		// so the install receiver can retry.
		if (isMobile_spExist && checkInfo()) {
			try{
				String orderInfo = getOrderInfo(pitem); 
				String signType = getSignType();
				// The order info is signed before any sign fields are appended, then the signature
				// is URL-encoded so it can sit inside the quoted sign value.
				String strsign = URLEncoder.encode(sign(signType, orderInfo), "UTF-8");
				// Final request: the order fields, then &sign="<encoded signature>", then
				// &sign_type="RSA".
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + getSignType();
				MobileSecurePayer msp = new MobileSecurePayer();
				// The result is posted to mHandler with what = 1, which is the only case
				// handleMessage acts on.
				boolean bRet = msp.pay(info, mHandler, 1, ChongZhiListSubActivity.this);
				if (bRet){
					// Any earlier dialog is dismissed before the field is overwritten, so only one
					// progress dialog is referenced at a time.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, getString(R.string.alipay_paying), false, true);
				}
			}catch(Exception e){
				Common.showErrorInfo(ChongZhiListSubActivity.this, R.string.remote_call_failed).show();
			}
		}
	
	}
	
	//充值易动卡
	private void czYidongka(PItem pitem) {
		if (Common.iMyPhoneNumber.length() == 0) {
			FilesUtil.InitSettingsFile(this.getApplicationContext(), 0);
		}
		if (Common.iMyPhoneNumber.length() == 0) {
			Common.showErrorInfo(ChongZhiListSubActivity.this, R.string.app_tip_bangding).show();
			return;
		}
		// These bundle keys must match those ChongzhiActivity reads; mType travels as "m_mtype"
		// and becomes that screen's charge type.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();	
		bundle.putString("m_mtype", mType);
		bundle.putString("m_type", pitem.type);
		bundle.putString("m_title", pitem.title);
		bundle.putString("m_money", pitem.money);
		bundle.putString("m_destmoney", pitem.destmoney);
		bundle.putString("phoneNum", phoneNum);
		bundle.putString("m_url", pitem.url);
		intent.putExtra("key", bundle);
		
		intent.setClass(ChongZhiListSubActivity.this, ChongzhiActivity.class);
		startActivity(intent);			
		Common.back(ChongZhiListSubActivity.this, 0);
	}
	
	
	
	/**
     * check that the partner and seller ids are set.
     */
	private boolean checkInfo(){
		
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if( (partner == null || partner.length()<=0) || (seller == null || seller.length() <= 0))
			return false;
		return true;
	}
	
	/**
     * get the out_trade_no for an order: the current time plus a random number, cut to 15 characters.
     */
	private String getOutTradeNo() {
		   // The key is ten digits of month, day and time followed by a random int, then cut to 15
		   // characters. For example, "0315142530" + "123456789" gives "031514253012345".
		   SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",Locale.getDefault());
		   Date date = new Date();
		   String key = format.format(date);
		   
		   Random r = new Random();
		   key = key + r.nextInt();
		   key = key.substring(0, 15);
		   return key;
	}
	
	 private String getOrderInfo(PItem pitem){
		 	// The callback URL carries the account, phone number, mcid and series type as query
		 	// parameters, concatenated without encoding.
		 	String notify_url = Contants.iServerUrl()+Contants.iAlipayNotifyPath()+"?account=" + Common.iAccount
						+ "&phonenumber="+Common.iMyPhoneNumber
						+ "&mcid=" + Contants.getMcid()
						+ "&series_type=" + Common.CZ_TYPE; 
		 	
	        // Each field is written as key="value" and the fields are joined with "&". The title
	        // fills both subject and body, and the item's money is used as total_fee.
	        String strOrderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "seller=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "out_trade_no=" + "\"" + this.getOutTradeNo() + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "subject=" + "\"" + pitem.title + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "body=" + "\"" + pitem.title + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "total_fee=" + "\"" + pitem.money + "\"";  
	        strOrderInfo += "&";  
	        strOrderInfo += "notify_url=" + "\"" + notify_url + "\"";    
	  
	        return strOrderInfo;  
	
	    }
	    
	    /**
	     * Called twice per payment: once to pass to sign, and once to append the sign_type field
	     * after the signature.
	     */
	    private String getSignType() {  
	        return "sign_type=\"RSA\"";  
	    } 
	    
	    /**
	     * sign the order info. 对订单信息进行签名
	     * @param  signType 签名方式
	     * @param content 待签名订单信息
	     */
	    private String sign(String signType, String content) {		
	        // Returns the Rsa.sign output for the content; czAlipay URL-encodes it before use.
	        return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY");
	    }
	    
	    /**
	     * get the charset parameter. 获取字符集
	     */
	    private String getCharset() {  
	        return "charset=\"utf-8\"";  
	    } 
	    
	    private void closeProgress() {
	    	// The dismiss call is wrapped because dismissing a dialog whose window is already gone
	    	// can throw. Nulling the field makes repeated calls, as from onDestroy, do nothing.
	    	try {
	    		if (mProgress != null) {
	    			mProgress.dismiss();
	    			mProgress = null;
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    //消息处理器
	    private Handler mHandler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		try {
		    		// For what = 1, obj holds the result string from MobileSecurePayer.
		    		String ret = (String) msg.obj;
		    		switch (msg.what) {
		    		case 1: {// payment result from MobileSecurePayer
		    			closeProgress();
		    			BaseHelper.log(TAG, ret);
		    			try {
		    				String tradeStatus = "resultStatus={";
		    				// resultStatus 为“resultStatus={”和“};memo=”之间的内容
		    				int imemoStart = ret.indexOf("resultStatus=");
		    				// Skips the 14 characters of "resultStatus={". For example,
		    				// "resultStatus={9000};memo=..." gives the substring between the brace
		    				// and "};memo=", which is "9000".
		    				imemoStart += tradeStatus.length();
		    				int imemoEnd = ret.indexOf("};memo=");
		    				tradeStatus = ret.substring(imemoStart, imemoEnd);
	    					
		    				// 对签名结果进行检验
		    				ResultChecker resultChecker = new ResultChecker(ret);
		    				// A checkSign result of 1 is treated as a bad signature. Any other
		    				// value goes on to the status check.
		    				if (resultChecker.checkSign() == 1) {
		    					String title = ChongZhiListSubActivity.this.getApplicationContext().getString(R.string.app_progress_title);
		    					BaseHelper.showDialog(ChongZhiListSubActivity.this, 
		    							title,
		    							ChongZhiListSubActivity.this.getResources().getString(R.string.check_sign_failed), 
		    							android.R.drawable.ic_dialog_alert);
		    				} else {
		    					String title = ChongZhiListSubActivity.this.getApplicationContext().getString(R.string.app_progress_title);
		    					String tip = ChongZhiListSubActivity.this.getApplicationContext().getString(R.string.alipay_success);
		    					String tipfail = ChongZhiListSubActivity.this.getApplicationContext().getString(R.string.alipay_fail);
		    					// Only status "9000" shows the success text; every other status
		    					// shows the failure text.
		    					if (tradeStatus.equals("9000")) {
		    						BaseHelper.showDialog(ChongZhiListSubActivity.this, 
	    									title,
	    									tip, 
	    									R.drawable.infoicon);	
	    						} else {
	    							BaseHelper.showDialog(ChongZhiListSubActivity.this, 
	    									title,
	    									tipfail, 
	    									R.drawable.infoicon);		    									    	    								
	    						}
		    				}
							
		    			} catch (Exception e) {
		    				// If the markers are missing or substring throws, the raw result
		    				// string is shown in the dialog instead.
		    				e.printStackTrace();
		    				String title = ChongZhiListSubActivity.this.getApplicationContext().getString(R.string.app_progress_title);
	    					BaseHelper.showDialog(ChongZhiListSubActivity.this, 
	    							title,
	    							ret, 
	    							R.drawable.infoicon);
		    				
		    			}
		    		} break;	    		
		    		default:
		    			break;
		    		}
		    		
		    		super.handleMessage(msg);
	    		} catch(Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
	    };
}
