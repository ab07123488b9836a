/*
 * Hosts the app's main screen: five tabs, each running its own activity, kept in step with a row
 * of radio buttons. On creation it reads the saved account and phone number from the "login"
 * preferences. When both are present it starts a chain of HTTP requests: login, then an ads
 * request, then either a click-count or an app-list request. The shared request_type field records
 * which request is pending, and each submit method sets it before starting its task, so
 * postExecute, the single callback, knows how to parse the reply. A login reply can start a forced
 * or an offered APK update, and an unread-message badge is refreshed from the message database on
 * resume and whenever a message-status broadcast arrives.
 */
package com.evnonor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evnonor.ads.AsyncImageLoader;
import com.evnonor.callback.NewCallWaitActivity;
import com.evnonor.hb.wxapi.MembershipActivty;
import com.evnonor.http.Contants;
import com.evnonor.http.DownloadRequestTask;
import com.evnonor.http.RequestTask;
import com.evnonor.http.RequestTaskInterface;
import com.evnonor.message.MessageActivity;
import com.evnonor.message.MessageDBUtil;
import com.evnonor.more.MoreActivity;
import com.evnonor.parse.test.AdBean;
import com.evnonor.parse.test.AdBeanHander;
import com.evnonor.parse.test.AdsBeanObj;
import com.evnonor.parse.test.AppBeanHander;
import com.evnonor.parse.test.AppBeanObj;
import com.evnonor.parse.test.DengLu;
import com.evnonor.parse.test.DengLuHander;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.Message;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.StringUtils;
import com.evnonor.txl.ContactsActivity;
import com.evnonor.zjth.LatestActivity01;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YaloeActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, RequestTaskInterface{


	
	private static final String TAG = "YaloeActivity";
	public static final String LAST_KNOWN_VERSION_PREF = "last_known_version";
	
	private TabHost mHost;
	private Intent mTXLIntent;
	private Intent mZJTHIntent;
	private Intent mJIFENIntent;
	private Intent mMoreIntent;
	private Intent mMessageIntent;
	/**
	 * Text shown by showMessageTip; it is filled from the msg field of a successful login reply.
	 */
	private String message = "";
	/**
	 * Sent by submitGetMsg as msg_version, together with type below as msg_type.
	 */
	private String version = "1.0";
	private int type = 6;
	
	private DisplayMetrics displayMetrics;
	 // 收到消息提示
    private TextView main_tab_new_message;
    private SharedPreferences sp = null;
    
    
	/**
	 * Set in onCreate to the most recently created activity; instance() throws until then, so
	 * callers can check isInstanciated first.
	 */
	private static YaloeActivity instance;
	static final boolean isInstanciated() {
		return instance != null;
	}

	public static final YaloeActivity instance() {
		if (instance == null)
			throw new RuntimeException("YaloeActivity not instantiated yet");
		return instance;
	}


	Thread thread = null;
	private DengLuHander dengLuHander = null;
	AdsBeanObj list = null;
	private TestHander testHander = null;

	
	private int index = 0;
	Runnable xiazai = null;
	
	private ArrayList<AdBean> home = new ArrayList<AdBean>();
	/**
	 * Holds whatever the loader returned for the most recent loadImgPath call; each app icon
	 * overwrites it.
	 */
	private Bitmap bitmap = null;
	private ArrayList<Bitmap> bitmapData = new ArrayList<Bitmap>();
	private AppBeanObj appList;
	private MessageDBUtil dbUtil;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Published before the rest of setup so that static callers can reach the activity as soon
		// as onCreate runs.
		instance = this;
		Common.loadMP3(this);
		initView();
		//判断是否已经自动登录成战
		sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		// A missing key yields an empty string, so the check below skips auto-login unless both
		// account and phone number were saved. The password is not read here; submitLogin sends
		// whatever Common.iPassword already holds.
		Common.iAccount = sp.getString("iAccount", "");
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		if(Common.iAccount!=null&&Common.iAccount.length()>0&&Common.iMyPhoneNumber!=null&&Common.iMyPhoneNumber.length()>0){
			submitLogin();
		}
		// Only the extra value "0" shows the account dialog, built from Common's account and
		// password; its single button just closes it.
		String type = this.getIntent().getStringExtra("yijianzuce");
		if(type!=null&&"0".equals(type)){
			new AlertDialog.Builder(YaloeActivity.this)
			.setTitle(getString(R.string.zhanghuxinxi))
			.setMessage(getString(R.string.zhanghuxinxi_zhanghao)+Common.iAccount+"\n"+getString(R.string.zhanghuxinxi_mima)+Common.iPassword)
			.setNegativeButton(getString(R.string.shouhouzaishuo), null)
			.show();

		}
		
		main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);
		//创建数据库
		dbUtil = new MessageDBUtil(this);
		// Paired with unregisterReceiver in onDestroy, so the badge receiver stays active for the
		// activity's whole life.
		registerReceiver(messageReciver, new IntentFilter("com.vkoov.message.states"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReciver);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Records the screen size in Common, builds one Intent per tab, wires the radio buttons, adds
	 * the five tabs in a fixed order, selects the first, and finally loads the settings files that
	 * exist.
	 */
	private void initView() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			Common.iWidthPixels = displayMetrics.widthPixels;
			Common.iheightPixels = displayMetrics.heightPixels;
		
		mTXLIntent = new Intent(this, ContactsActivity.class);
		mZJTHIntent = new Intent(this, LatestActivity01.class);
		mJIFENIntent = new Intent(this, MembershipActivty.class);
		mMoreIntent = new Intent(this, MoreActivity.class);
		mMessageIntent = new Intent(this, MessageActivity.class);
		
		((RadioButton) findViewById(R.id.main_tab_zjth))
		.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_txl))
		.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_message))
		.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_jifen))
		.setOnCheckedChangeListener(this);
		// With the flag set the fourth button gets the bar_hyzq label; the matching tab spec below
		// uses that label in every case.
		if(Switchs.HUIYUANZHUANQU){
			((RadioButton) findViewById(R.id.main_tab_jifen)).setText(getString(R.string.bar_hyzq));
		}
		((RadioButton) findViewById(R.id.main_tab_more))
		.setOnCheckedChangeListener(this);
		
		mHost = getTabHost();
		
		final TabHost tabHost = mHost;
		// These tag strings must match the ones onCheckedChanged passes to setCurrentTabByTag,
		// because that is how a button finds its tab.
		tabHost.addTab(buildTabSpec("mzjth_tab", R.string.bar_zjth,R.drawable.tab_bhjp_normal,mZJTHIntent));
		tabHost.addTab(buildTabSpec("mtxl_tab", R.string.bar_txl, R.drawable.tab_txl_normal,mTXLIntent));
		tabHost.addTab(buildTabSpec("mtxl_message", R.string.bar_message, R.drawable.tab_txl_normal,mMessageIntent));
		tabHost.addTab(buildTabSpec("mjifen_tab", R.string.bar_hyzq, R.drawable.tab_zqhf_normal,mJIFENIntent));
		tabHost.addTab(buildTabSpec("more_tab", R.string.bar_more, R.drawable.tab_more_normal,mMoreIntent));
		
		// The listener is already attached, so checking the first button afterwards fires
		// onCheckedChanged, which selects this same tab again.
		mHost.setCurrentTabByTag("mzjth_tab");
		((RadioButton) findViewById(R.id.main_tab_zjth)).setChecked(true);
		
		
		((RadioButton) findViewById(R.id.main_tab_zjth)).setOnClickListener(new View.OnClickListener(){		
        	// Fires on every click of the first button, even when it is already checked, which is
        	// what makes a "reselect" possible.
        	public void onClick(View v)
            {
        		// Calls the interface registered through KeyCallback.SetKeyCallback, so one must
        		// be set before this button is clicked.
        		YaloeActivity.KeyCallback.KeyRun();
        		// Toggles between 1 and 2; any other starting value becomes 1.
        		if(Switchs.SHOW_KEYBOARD==1){
        			Switchs.SHOW_KEYBOARD = 2;
        		}else{
        			Switchs.SHOW_KEYBOARD = 1;
        		}
        		TabHost tabHost = mHost;
        		// The current tab's content view is asked for its context, and that context gets
        		// the reselect notice if it implements OnTabReselectListener.
        		final View currentView = tabHost.getCurrentView();
        		final Context context = currentView.getContext();
        		if (context instanceof OnTabReselectListener) {
        			OnTabReselectListener reselectListener = (OnTabReselectListener) context;
        			reselectListener.onTabReselect();
        		}
            }
        });
		
	
		Common.androidOsInfo();
		
		//检查设置信息是否存在
		if(FilesUtil.isExist(FilesUtil.DATA_FILE + "setting.dat")){
			FilesUtil.InitSettingsFile(this,0);
		}
		if(FilesUtil.isExist(FilesUtil.DATA_FILE + "callset.dat")){
			FilesUtil.InitCallSetData(this,0);
		}
	}
	
	/**
	 * A null or empty message shows nothing; any exception while building the dialog is printed
	 * and ignored.
	 */
	private void showMessageTip(){
		try {
			String title = getString(R.string.app_tip);
			String ok = getString(R.string.app_ok);
			String content = message;
			if(content!=null&&content.length()>0){
				new AlertDialog.Builder(YaloeActivity.this)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(ok, null)
				.show();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears all five buttons so that only the one checked afterwards stays checked.
	 */
	private void setRadioButtonCheckedToFalse() {
		((RadioButton) findViewById(R.id.main_tab_zjth)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_jifen)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_more)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_message)).setChecked(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events, including the ones setRadioButtonCheckedToFalse fires for the other
		// buttons, are ignored. Because that helper also unchecks the button just clicked, each
		// case checks it again.
		if (isChecked) {
			setRadioButtonCheckedToFalse();
			switch (buttonView.getId()) {
			case R.id.main_tab_zjth:
				mHost.setCurrentTabByTag("mzjth_tab");
				((RadioButton) findViewById(R.id.main_tab_zjth)).setChecked(true);
				break;
			case R.id.main_tab_txl:
				mHost.setCurrentTabByTag("mtxl_tab");
				((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(true);
				break;
			case R.id.main_tab_message:
				mHost.setCurrentTabByTag("mtxl_message");
				((RadioButton) findViewById(R.id.main_tab_message)).setChecked(true);
				break;
			case R.id.main_tab_jifen:
				mHost.setCurrentTabByTag("mjifen_tab");
				((RadioButton) findViewById(R.id.main_tab_jifen)).setChecked(true);
				break;
			case R.id.main_tab_more:
				mHost.setCurrentTabByTag("more_tab");
				((RadioButton) findViewById(R.id.main_tab_more)).setChecked(true);
				break;
			}
		}

	}

	/**
	 * The label and icon resources form the indicator, and the Intent becomes the tab content, so
	 * each tab's activity runs embedded in this one.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mHost.newTabSpec(tag)
		.setIndicator(getString(resLabel),getResources().getDrawable(resIcon))
		.setContent(content);
	}

	/**
	 * @category GetMessage
	 */
	private void submitGetMsg(){
		
		// Posts the type and version fields as msg_type and msg_version, with request_type 4
		// recording the pending request.
		String url = Contants.iServerUrl + Contants.iGetMsgPath();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("msg_type", type);
        map.put("msg_version", version);
        
       String content = Common.Map2String(map);
       request_type = 4;
       RequestTask task = new RequestTask(this,url,content,"POST",this);
       task.execute(url);
	}
	
	private String apk_url = "";
	private String apk_file = "";
	private boolean isDownloadFinish = false;
	@Override
	protected void onResume() {
		super.onResume();
		// Closes any progress dialog left over from submitDownloadAPK when the activity returns to
		// the foreground.
		if (null!=progressDialog) {  
			progressDialog.dismiss();  
        }
		
		// A pending number is moved to iCallNumber and cleared, so the call screen starts once per
		// stored number, with iSubmitCall set to 1.
		if(Common.iTempCallPhoneNumber!=null&&Common.iTempCallPhoneNumber.length()>0){
			Intent ct = new Intent(this,NewCallWaitActivity.class);
			Common.iCallNumber = Common.iTempCallPhoneNumber;
			Common.iSubmitCall = 1;
			Common.iTempCallPhoneNumber = "";
			this.startActivity(ct);
		}
		// 更新信息明细
        List<Message> data_messages = dbUtil.queryAll();
		
		// Counts messages with state 0 as unread. For example, 3 unread shows "3", 150 shows
		// "99+", and 0 hides the badge. A null or empty list leaves the badge as it was.
		if (null != data_messages && data_messages.size() > 0) {
			int tiaoshu = 0;
			for(int i=0;i<data_messages.size();i++){
				if(data_messages.get(i).getState()==0){
					tiaoshu ++;
				}
			}
			if(tiaoshu>0){
				if(tiaoshu<=99){
					main_tab_new_message.setVisibility(View.VISIBLE);
					main_tab_new_message.setText(tiaoshu+"");
				}else{
					main_tab_new_message.setVisibility(View.VISIBLE);
					main_tab_new_message.setText("99+");
				}
			}else{
				main_tab_new_message.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Repeats onResume's unread count when the status broadcast arrives, so the badge also changes
	 * without a resume.
	 */
	private GetMessageBroadReciver messageReciver = new GetMessageBroadReciver();
	private class GetMessageBroadReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards on the action even though the filter registers only this one.
			if(intent.getAction().equals("com.vkoov.message.states")){
				// 更新信息明细
                List<Message> data_messages = dbUtil.queryAll();
				
				if (null != data_messages && data_messages.size() > 0) {
					int tiaoshu = 0;
					for(int i=0;i<data_messages.size();i++){
						if(data_messages.get(i).getState()==0){
							tiaoshu ++;
						}
					}
					if(tiaoshu>0){
						if(tiaoshu<=99){
							main_tab_new_message.setVisibility(View.VISIBLE);
							main_tab_new_message.setText(tiaoshu+"");
						}else{
							main_tab_new_message.setVisibility(View.VISIBLE);
							main_tab_new_message.setText("99+");
						}
					}else{
						main_tab_new_message.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	private void submitLogin(){
		
		// request_type 10 routes the reply to the login branch of postExecute.
		String url = Contants.iServerUrl + Contants.iLoginPath();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Common.iAccount);
        map.put("msisdn", Common.iMyPhoneNumber);
        map.put("password", Common.iPassword);
        
        String content = Common.Map2String(map);
        request_type = 10;
        RequestTask task = new RequestTask(this,url,content,"POST",this);
        task.execute(url);
	}

	private ProgressDialog progressDialog = null;
	/**
	 * Values set in this class: 2 download, 4 messages, 9 ads, 10 login, 23 app list, 101 click
	 * count. postExecute reads it when a reply arrives, not when the request starts.
	 */
	int request_type = 1;  // 1 第一次 2 版本更新
	@Override
	public void postExecute(String Result) {
		// If the login reply cannot be parsed, the ads request starts directly. An empty code does
		// nothing further, and only code "0" applies the reply's settings.
		if(request_type==10){
			dengLuHander = new DengLuHander();
			ParseXmlTools.XmlParse(Result, dengLuHander);
			DengLu denglu = null;
			if(dengLuHander!=null){
				denglu = dengLuHander.getParsedData();
			}
			if(denglu==null){
				getGGResourse();
			}else{
				if(denglu.getCode()==null||StringUtils.isNull(denglu.getCode())){
					
				}else if("0".equals(denglu.getCode())){
					Common.iUpdateType = denglu.getUpdateType();
					if(denglu.getHost()!=null&&denglu.getHost().length()>0&&!denglu.getHost().equals("null")){
						if(denglu.getHost().indexOf("http://")!=-1){
							Contants.iServerTmpUrl = denglu.getHost();
						}else{
							Contants.iServerTmpUrl = "http://"+denglu.getHost();
						}
					}
					
					Common.iUpdateUrl = denglu.getUpdateUrl();
					message = denglu.getMsg();
					FilesUtil.updateSettingFile(this,0);
					// Update type "1" with a URL downloads at once, "2" asks first, and any other
					// value shows the message. In every case the ads request follows, but the
					// message is not shown for types "1" and "2".
					if(StringUtils.isNull(Common.iUpdateType)||StringUtils.isNull(Common.iUpdateUrl)){
						showMessageTip();
						getGGResourse();
					}else{
						if(Common.iUpdateType.equals("1")&&Common.iUpdateUrl.length()>0){
							submitDownloadAPK();
						}else if(Common.iUpdateType.equals("2")&&Common.iUpdateUrl.length()>0){
							shoeTipUpdate();
						}else{
							showMessageTip();
						}
						getGGResourse();
					}
				}
				
				
			}
		}else if(request_type!=6){
			// The code stays "-1" for an empty reply, so images are cached only for a parsed code
			// of "0". Either way the chain continues with a click count when HOME_ADSID is set, or
			// with the app list otherwise.
			if(request_type==9){
				String code = "-1";
				if(Result!=null&&!Result.equals("")){
					AdBeanHander adBeanHander = new AdBeanHander();
					list = adBeanHander.getAdItems(Result);
					FilesUtil.updateSettingFile(this,0);
					if(list!=null){
						 code = list.getCode();
					}
					loadImage(code,Result);
				}
				if(Common.HOME_ADSID){
					CountTotal("1",Common.HOME_ID,1);
				}else{
					getADResourse();
				}
			}else if(request_type==101){
				
				getADResourse();
				ParseXmlTools.XmlParse(Result, testHander);
				Help adHelp = null;
				if(testHander!=null){
					adHelp = testHander.getParsedData();
				}
				if(adHelp==null){
				}else{
					StringUtils.isNull(adHelp.getCode());
				}
			}else if(request_type==23){
				System.out.println("返回数据:"+Result);
				if(Result!=null&&!Result.equals("")){
					AppBeanHander appBeanHander = new AppBeanHander();
					appList = appBeanHander.getAppItems(Result.replaceAll("&amp;","#"));
					for(int i=0;i<appList.getData().size();i++){
						loadImgPath(Common.HUAN_CUN_IMAGE1+"/app/",appList.getData().get(i).getIcon(),8);
					}
				}
				
			}
		}
	}
	/**
	 * Returns at once if path or url is null. It otherwise loads into a throwaway ImageView with
	 * an empty callback, keeping only the returned bitmap.
	 */
	private void loadImgPath(String path,String url,int position){
		if(path==null||url==null){
			return;
		}
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		ImageView imageView = new ImageView(this);
		
		bitmap = asyncImageLoader.loadBitmap(position,YaloeActivity.this,
				path, imageView, url,
				new AsyncImageLoader.ImageCall_Back() {

					@Override
					public void imageLoad() {
						
					}

				});
	}

	protected void getADResourse() {
		// Last step of the startup chain: a GET with no body, and the reply goes to the type-23
		// branch.
		request_type = 23;
		String url = "http://ads.app-host.example:8011/api/applist.php?type=3&page=1";
		RequestTask task = new RequestTask(this,url,null,"GET",this);
		task.execute(url);
	}


	/**
	 * Only a code of "0" with a non-null reply leads to caching; any other code does nothing.
	 */
	private void loadImage(String ret,String Result) {
		if(ret==null ||!ret.equals("0")||Result==null){
			
		}else{
			loadImageThread(Result);
		}
	}
	private void loadImageThread(String Result) {
		// The raw reply is written to guanggao.xml before the image service starts.
		FilesUtil.writeCZList2Xml(Result,Common.HUAN_CUN_IMAGE2+"guanggao.xml");
		Intent intent = new Intent("com.vkoov.service.LoadImgService");
		// setPackage makes the action intent explicit to this app, which newer Android versions
		// require for startService.
		intent.setPackage(getPackageName());
		startService(intent);
	}
	/**
	 * OK starts the APK download; Cancel just closes the dialog.
	 */
	private void shoeTipUpdate(){
		String title = getString(R.string.app_tip);
		String ok = getString(R.string.app_ok);
		String cancel = getString(R.string.app_cancel);
		String content = getString(R.string.app_update_new);
		new AlertDialog.Builder(YaloeActivity.this)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(ok, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
	           	 
					submitDownloadAPK();
	            }
			}
		)
		.setNegativeButton(cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
	            }
			}
		)	
		.show();
	}
	/**
	 * Resets the shared download counters in Common, sets request_type 2, shows a horizontal
	 * progress dialog, starts a polling thread, and downloads to the path from
	 * FilesUtil.getAPKLoadPath.
	 */
	private void submitDownloadAPK(){
		
		String title = getString(R.string.app_progress_title);
		String tip = getString(R.string.app_update_tip2);
		Common.iDownloadFileSize = 0;
		Common.iDownloadFileCurrentSize=0;
		apk_url = Common.iUpdateUrl;
		isDownloadFinish = false;
		request_type = 2;
		progressDialog = null;
		
		progressDialog = new ProgressDialog(this); 
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		progressDialog.setTitle(title); 
		progressDialog.setMessage(tip);
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		    
		
		
		// Once the total size is known it polls every 200 ms. Progress is current/total*100, so
		// 512 of 2048 bytes gives 25. Polling stops at 100 or when isDownloadFinish is set, and
		// any exception cancels the dialog.
		new Thread(){  
            public void run(){  
                try {
                	boolean runFlag = true;
					while(runFlag){ 
						if(Common.iDownloadFileSize>0){
							double pre = (double)Common.iDownloadFileCurrentSize/(double)Common.iDownloadFileSize*100;
							progressDialog.setProgress((int)pre);
							if(pre>=100||isDownloadFinish){  
								runFlag = false;
							}else{  
								Thread.sleep(200);
							}
						}
						
					}
                
                } catch (Exception e) {
                	e.printStackTrace();
                	progressDialog.cancel();
				}  
            }  
        }.start(); 
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) {
    		File updateDir = new File(Environment.getExternalStorageDirectory(), "Yaloe.apk");
    	}else{
    		File file = getDir("abc", Context.MODE_PRIVATE);   
    		File f = new File(file.getPath()+"/"+"Yaloe.apk");
    	}
    	// Installation later uses this same path, so the download and the install always refer to
    	// one file.
    	apk_file = FilesUtil.getAPKLoadPath(this);
    	 // 下载用自己的回调：随后的广告请求会改写 request_type；下载失败时结果为空，不安装
    	 DownloadRequestTask task = new DownloadRequestTask(this,apk_file,new RequestTaskInterface(){
    	 	public void postExecute(String Result){
    	 		// Set first so the polling thread stops even if the counters never reach 100.
    	 		isDownloadFinish = true;
    	 		if(!StringUtils.isNull(Result))
    	 			Common.installApk(YaloeActivity.this, apk_file);
    	 	}
    	 },apk_url,"","GET");
	     task.execute(apk_url);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Common.back1(this,0);
	}
	
	 //----软键盘调用----------------------------------------------------
	    
	 public static interface KeyInterface{
		 void popup();
	 }
	 
	 // 父Activity设置回调，子Activity通过KeyRun调用
	 public static class KeyCallback{
		 
		/**
		 * Static, so a single interface is shared across the process, and the latest
		 * SetKeyCallback call replaces any earlier one.
		 */
		static KeyInterface keyInterface;
		 
		//Activity Set
		public static void SetKeyCallback(KeyInterface keyInterface) {
			KeyCallback.keyInterface = keyInterface;
	    }
		
		//Child Activity Use	
		public static void KeyRun() {
			// Fails with a NullPointerException if SetKeyCallback was never called.
			KeyCallback.keyInterface.popup();
		}
	}
    
    //---------------------------------------------------------------------
   
    
	
	public interface OnTabReselectListener {
		/**
		 * Implemented by tab activities that want to know when the first tab's button is clicked
		 * again; only that button sends this notice.
		 */
		public void onTabReselect();
	}
	
	
	public void getGGResourse() {
		// request_type 9 routes the reply to the ads branch of postExecute; the ads version sent
		// comes from Common.iVersionGG.
		request_type = 9;
		String url = Contants.HG_GG_URL;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Common.iAccount);
        map.put("msisdn", Common.iMyPhoneNumber);
		map.put("password",Common.iPassword);
        map.put("version", Common.iVersionGG);
        String content = Common.Map2String(map);
        RequestTask task = new RequestTask(this,url,content,"POST",this);
        task.execute(url);
	}
	/**
	 * 统计点击量
	 * @param type  统计类型
	 * @param id      广告数据编号或功能编号
	 * @param opttype 操作类型
	 */
	private void CountTotal(String type, String id,int opttype) {
		 // With no saved phone number or account it returns before changing request_type, so the
		 // startup chain ends here without the app-list request. postExecute calls it with type
		 // "1", Common.HOME_ID and operation 1.
		 if(Common.iMyPhoneNumber==null||Common.iMyPhoneNumber.length()<=0||Common.iAccount==null||Common.iAccount.length()<=0){
	        	return;
	        }
		 String url = Contants.COUNT_URL;
	     request_type = 101;
	     Map<String, Object> map = new HashMap<String, Object>();
	     map.put("account", Common.iAccount);
	     map.put("adstype", type);
	     map.put("adsid", id);
	     map.put("optype", opttype);
	     String content = Common.Map2String(map);
	     RequestTask task = new RequestTask(this,url,content,"POST",this);
         task.execute(url);
	}

	
}
