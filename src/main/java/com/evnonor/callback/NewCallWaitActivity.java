/*
 * Shows the waiting screen while a callback call is requested. onCreate restores the account and
 * own number from the "login" preferences, then init takes the number from a tel: intent, sends
 * the request through submitCall, starts a one-second countdown and picks an ad image. The server
 * reply arrives in postExecute, which sets the shared retCode and retries failed requests; each
 * countdown tick reads retCode and Switchs.iShowAnswerCount to update the status text or close the
 * screen. retCode and waitCount are static, so init resets them for every new screen.
 */
package com.evnonor.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.INsideWebActivity;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.YaloeApplication;
import com.evnonor.contacts.ContactTool;
import com.evnonor.http.Contants;
import com.evnonor.parse.test.AdBean;
import com.evnonor.parse.test.AdBeanHander;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.HuiBo;
import com.evnonor.parse.test.HuiboHander;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewCallWaitActivity extends BaseActivity {
	private ImageButton xujie_guaduan_01;
	/**
	 * Result of the call request: -1 before any reply, 1 on success, -3 after a failed reply, -2
	 * once the retries run out.
	 */
	private static int retCode = -1;
	private static String waitMsg = "";
	/**
	 * Seconds left on the countdown. init restores it to CANSTANTCOUNT, and the runnable
	 * decrements it before each tick.
	 */
	private static int waitCount = 30;
	private final static int CANSTANTCOUNT = 30;
	private TextView xujie_huibo_number, xujie_huibo_states, xujie_huibo_name;
	private Bitmap bitmap01;
	private ImageView xujie_buibo_gg,huibo_gg_picture;
	/**
	 * Millisecond timestamp set in init as the id of this call request; retries in postExecute
	 * resend it with callcount.
	 */
	private long callid = 0;
	private long callcount = 0;
	private int submitCount = 0;
	private int showTime = 0;
	/**
	 * Each tick carries the remaining count in msg.what. A count of zero or more acts only while
	 * iHideCallBack is off, and a negative count ends the countdown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what >= 0) {
				if (!Switchs.iHideCallBack) {
					// init sets iShowAnswerCount to true and AutoAnswerReceiver sets it to false
					// once the call goes off hook, so answering the callback closes this screen on
					// the next tick.
					if(Switchs.iShowAnswerCount) {
						// After a failure the screen stays up briefly. The first tick sends 29, so
						// what < 25 first holds on the sixth tick (24), and the screen closes
						// then; until that tick the failure text shows with the count.
						if(retCode == -2 || retCode == -3) {
							if(msg.what < 25){
								if (showTime == 0) {
									showTime = 1;
								}
								handler = null;// 停止倒计时
								finish();
								Common.back1(NewCallWaitActivity.this,0);
							} else
							waitMsg = NewCallWaitActivity.this.getString(R.string.call_wait_fail) + "(" + waitCount + ")";
						} else if(retCode == 1) {
							waitMsg = NewCallWaitActivity.this.getString(R.string.call_wait_ok) + "(" + waitCount + ")";
						}
						else
							waitMsg = NewCallWaitActivity.this.getString(R.string.call_wait_init) + "(" + waitCount + ")";
						xujie_huibo_states.setText(waitMsg);
						if (handler != null && runnable != null)
							handler.postDelayed(runnable, 1000);
					} else {
						finish();
						Common.back1(NewCallWaitActivity.this,0);
					}					
				}
			} else {
				// Reached when the count passes zero: the thirtieth tick still shows 0, and the
				// next one sends -1.
				Switchs.iShowAnswerCount = false;
				if (handler != null) {
					handler.removeCallbacks(runnable);
					handler = null;
				}
				if (!Switchs.iHideCallBack) {
					finish();
					Common.back1(NewCallWaitActivity.this,0);
				}
			}
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Because the count is decremented before it is sent, the first count shown is 29.
			waitCount--;
			Message msg = new Message();
			msg.what = waitCount;
			if (handler != null)
				handler.sendMessage(msg);
		}
	};

	private ArrayList<AdBean> data = new ArrayList<AdBean>();
	private ArrayList<AdBean> callData = new ArrayList<AdBean>();
	private AdBean bean = null;
	private boolean isLoaded = true;
	private int num = 0;
	private String imagePath = "";
	SharedPreferences sp = null;
	String message = "";
	private TestHander testHander = null;
	private HuiboHander huiboHander = null;
	
	// 获取拨打Intent传递过来的数据
	private String getPhoneNumber() {
		// Takes the scheme-specific part of a tel: URI, so "tel:12345" gives "12345". Another
		// scheme or missing data gives null, and init then keeps the current Common.iCallNumber.
		String number = null;
		if (getIntent() != null) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				String scheme = uri.getScheme();
				if ("tel".equals(scheme)) {
					number = getIntent().getData().getSchemeSpecificPart();
				}
			}
		}
		return number;
	}

	private void setImage(String imagePath) {
		// Needs bean to be set; showImageInfo calls this only after choosing one. It records the
		// shown ad in Common and makes the image open that ad when clicked.
		Common.setImageViewBg01(xujie_buibo_gg, Common.HUAN_CUN_IMAGE1+"/callback/",imagePath);
		Common.HOME_ADSID = true;
		Common.HOME_ID = bean.getId();
		imageViewClick(NewCallWaitActivity.this,xujie_buibo_gg, bean);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Common.stopSound(this);
	}

	@SuppressLint("NewApi")
	private void init() {
		setContentView(R.layout.new_callwait);
		// Set before the first tick so the handler does not close the screen straight away.
		Switchs.iShowAnswerCount = true;
		waitCount = CANSTANTCOUNT;
		retCode = -1;
		// 获取拨出的电话号码
		String iCallNumber_Extra = getPhoneNumber();
		if (iCallNumber_Extra != null && iCallNumber_Extra.length() > 0) {
			// submitCall needs the own number, so settings are reloaded when onCreate could not
			// restore it.
			if (Common.iMyPhoneNumber == null|| Common.iMyPhoneNumber.length() == 0) {
				FilesUtil.InitSettingsFile(NewCallWaitActivity.this,0);
			}
			FilesUtil.InitCallSetData(this,0);
			Common.iCallNumber = iCallNumber_Extra;
		}
		if (handler != null)
			handler.postDelayed(runnable, 1000);

		xujie_huibo_number = (TextView) findViewById(R.id.xujie_huibo_number);
		xujie_huibo_number.setText(Common.iCallNumber);

		xujie_huibo_name = (TextView) findViewById(R.id.xujie_huibo_name);
		Common.iCallName = ContactTool.getContactName(this,Common.iCallNumber);
		if (Common.iCallName == null || Common.iCallName.equals("")) {
			xujie_huibo_name.setVisibility(View.GONE);
		} else {
			xujie_huibo_name.setText(Common.iCallName);
		}
		xujie_huibo_states = (TextView) findViewById(R.id.xujie_huibo_states);
		xujie_guaduan_01 = (ImageButton) findViewById(R.id.xujie_guaduan_01);

		xujie_guaduan_01.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				Common.isVolume = true;
				Common.stopSound(NewCallWaitActivity.this);
				NewCallWaitActivity.this.finish();
				// Nothing is ended here: AutoAnswerReceiver reads the flag on its next phone-state
				// broadcast, ends the call and clears the flag.
				Common.GUADUAN_DIANHUA = true;
			}
		});

		callid = System.currentTimeMillis();
		callcount = 0;
		submitCount = 0;
		submitCall();
		if(Common.isVolume) {
			Common.playSound(this, 1,-1);
		}
		if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE2 + "guanggao.xml")) {
			if (data != null)
				data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.HUAN_CUN_IMAGE2
					+ "guanggao.xml");
			AdBeanHander adBeanHander = new AdBeanHander();
			adBeanHander.getAdItems(Result);
		}
		// The ad list used below always comes from the application instance, whether or not the
		// cached XML was parsed above.
		data = YaloeApplication.getInstance().data;
		num = new Random().nextInt(100);
		xujie_buibo_gg = (ImageView) findViewById(R.id.xujie_buibo_gg);
		if (FilesUtil.isExist(Common.HUAN_CUN_IMAGE1+ "/callback/")) {
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					// Only ads with type "6" and stype "1" qualify; one is used, picked at random
					// when several qualify.
					if ("6".equals(data.get(i).getType()) && "1".equals(data.get(i).getStype())) {
						callData.add(data.get(i));
					}
				}
				if (callData != null && callData.size() > 0) {
					// 如果数据中有多条满足条件的数据,随机给出一个
					if (callData.size() == 1 && callData.get(0) != null) {
						bean = callData.get(0);
						showImageInfo(bean);
					} else {
						bean = callData.get(new Random().nextInt(callData.size()));
						if (bean != null)
							showImageInfo(bean);
						else { //如果没有，显示Assets中的图片
							noImageShow();
						}
					}
				} else { //如果没有，显示Assets中的图片
					noImageShow();
				}
			} else { //如果没有，显示Assets中的图片
				noImageShow();
			}
		} else {
			if (data != null && data.size() > 0) {
				// When ads are known but no cached callback images exist, a broadcast asks for
				// position-6 images with loaded "undone", and a bundled image shows meanwhile.
				Intent intent = new Intent("com.vkoov.gg.data");
				intent.putExtra("weizhi", 6);
				intent.putExtra("loaded","undone");
				NewCallWaitActivity.this.sendBroadcast(intent);
			}
			noImageShow();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// AutoAnswerReceiver sets LEVEL to 1 when the phone goes idle; only at that level are
		// BH_TYPE cleared and the settings saved.
		if(Common.LEVEL == 1) {
			Common.BH_TYPE =false;
			FilesUtil.updateSettingFile(this, 0);
		}
		Switchs.isNeed = 1;
		// Removing the pending runnable and dropping the handler keep ticks from reaching a
		// finished activity.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
	}
	
	private void showImageInfo(AdBean bean) {
		// Finds the cached file for the ad. The file name after the URL's last '/' loses its last
		// four characters, is hashed with Common.md5, and a cached path containing that hash is
		// used. For ".../ad1.png" the hash of "ad1" is searched for, and a name of four characters
		// or fewer, or no match, falls back to noImageShow. When several paths match, the last one
		// wins.
		List<String>  path = FilesUtil.getDATAPath(NewCallWaitActivity.this, Common.HUAN_CUN_IMAGE1+"/callback/");
		if(path != null && path.size() > 0) {
			if(path.size() == 1 && path.get(0) != null) {
				if(bean.getImgurl() != null && bean.getImgurl().length() > 0 && bean.getImgurl().contains("/")) {
					String bean_name = bean.getImgurl().substring(bean.getImgurl().lastIndexOf("/")+1);
					if(bean_name != null && bean_name.length() > 4) {
						bean_name= Common.md5(bean_name.substring(0,bean_name.length()-4));
						if(path.get(0).contains(bean_name))
							setImage(path.get(0));
						else 
							noImageShow();
					} else
					noImageShow();
				} else
				noImageShow();
			} else {
				if(bean.getImgurl() != null && bean.getImgurl().length() > 0 && bean.getImgurl().contains("/")) {
					String callback_name = bean.getImgurl().substring(bean.getImgurl().lastIndexOf("/")+1);
					if(callback_name != null && callback_name.length() > 4) {
						callback_name =callback_name.substring(0,callback_name.length()-4);
						String callback_path = null;
						for(int i=0 ; i< path.size(); i++) {
							if(path.get(i).contains(Common.md5(callback_name))) {
								callback_path = path.get(i);
							}
						}
						if(callback_path != null && callback_path.length() > 0)
							setImage(callback_path);
						else 
							noImageShow();
					} else
						noImageShow();
				} else
					noImageShow();
			}
		} else
			noImageShow();
	}
    
	private void noImageShow() {
		// Shows a bundled callback image, chosen at random when there are several, or hides the ad
		// view when there are none.
		List<String> image = FilesUtil.getAssetsPath(this,"image/callback");
		if(image != null && image.size() > 0) {
			Bitmap bitmap = null;
			if(image.size() == 1) 
				bitmap = FilesUtil.getAssets(this, "callback/" + image.get(0));
			else 
				bitmap = FilesUtil.getAssets(this, "callback/" + image.get(new Random().nextInt(image.size())));
			xujie_buibo_gg.setImageBitmap(bitmap);
		} else {
			xujie_buibo_gg.setVisibility(View.GONE);
		}
	}
	
	private void imageViewClick(final Activity activity, final ImageView imageView, final AdBean adsBean) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adsBean != null) {
					// opentype "2" opens the URL in the in-app web view, "3" in an external
					// viewer, and "4" downloads an APK. "5" and other values only close the
					// screen; "2" and "3" also count a click with CountTotal kind 2.
					if (adsBean.getOpentype() != null && adsBean.getOpentype().equals("2")) {
						CountTotal(adsBean.getType(), adsBean.getId(), 2);
						Intent it=new Intent(activity,INsideWebActivity.class);
						if(adsBean.getTitle() != null)
							it.putExtra("title",adsBean.getTitle());
						else 
							it.putExtra("title","");
						it.putExtra("url", adsBean.getUrl());
						startActivity(it);
					} else if (adsBean.getOpentype() != null && adsBean.getOpentype().equals("3")) {
						CountTotal(adsBean.getType(), adsBean.getId(), 2);
						if (adsBean.getUrl() != null && adsBean.getUrl().length() > 7) {
							Uri uri = Uri.parse(adsBean.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}else {
							Common.showErrorInfo(activity,getString(R.string.gg_dizhi_error)).show();
						}
					} else if (adsBean.getOpentype() != null && adsBean.getOpentype().equals("4")) {
						if (adsBean.getUrl() != null && adsBean.getUrl().length() > 7) {
							submitDownloadAPK(bean.getUrl());
						}else {
							Common.showErrorInfo(activity,getString(R.string.gg_dizhi_error)).show();
						}
					} else if (adsBean.getOpentype() != null && adsBean.getOpentype().equals("5")) {
					}
					Common.back(NewCallWaitActivity.this,0);
				}
			}
		});
	}
	
	public void submitCall() {
		FilesUtil.InitSettingsFile(this,0);
		FilesUtil.InitCallSetData(this,0);
		// Relies on onCreate having set iMyPhoneNumber to at least an empty string. When it is
		// empty, the binding tip shows and no request is sent.
		if (Common.iMyPhoneNumber.length() == 0) {
			String errorString = getString(R.string.app_tip_bangding);
			Common.showErrorInfo(NewCallWaitActivity.this,errorString).show();
		} else {
			Common.iCallNumber = Common.analysePhoneNumber(Common.iCallNumber);
			// Flag 1 makes AutoAnswerReceiver auto-answer the next ringing call, which is expected
			// to be the callback.
			Switchs.iAutoAnswerFlag = 1;
			submitCallWithYaloe(callid, callcount);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved preferences fill in the account and own number only when Common does not hold
		// them already.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		if(Common.iAccount == null || Common.iAccount.length() == 0) {
			Common.iAccount = sp.getString("iAccount", "");
		}
		if(Common.iMyPhoneNumber == null || Common.iMyPhoneNumber.length() == 0) {
			Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		}
		FilesUtil.updateSettingFile(this, 0);
		showTime = 0;
		init();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Common.back1(this,0);
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// An empty reply changes nothing, so retCode and the countdown continue as they were;
		// Result must not be null.
		if (!("").equals(Result) && Result.length() != 0) {
			// Type 13 is the reply to submitCallWithYaloe. With Contants.FLAG the reply is a bare
			// code; otherwise it is XML read by HuiboHander.
			if (request_type == 13) {
				if(Contants.FLAG) {
					String code = Result;
					if(code != null && code.length() > 0) {
						if("1".equals(code)) {
							retCode = 1;
							if ((Common.iCallNumber != null)&& Common.iCallNumber.length() > 0) {
								PhoneUtilsFunction.insertRecentContact(this,Common.iCallNumber, Common.iCallName);
							}
							if (Switchs.iHideCallBack) {
								waitMsg = getString(R.string.cw_call_success);
								xujie_huibo_states.setText(waitMsg);
							} else {
								waitMsg = getString(R.string.cw_call_success);
								xujie_huibo_states.setText(waitMsg);
							}
						}else {
							retCode = -3;
							if("-6".equals(code)) {
								 message = getString(R.string.huibo_ts_05);
							}else {
								 message = getString(R.string.call_msg_5);
							}
							submitCount++;
							// At most 10 requests in all: failures 1 to 9 resend with the same
							// callid, and the tenth failure sets retCode to -2 and resets the
							// count.
							if (submitCount < 10) {
								submitCallWithYaloe(callid, callcount);
							} else {
								submitCount = 0;
								retCode = -2;
							}
							xujie_huibo_states.setText(message);
						}
					}
				} else {
					huiboHander = new HuiboHander();
					ParseXmlTools.XmlParse(Result, huiboHander);
					if (huiboHander != null) {
						HuiBo huiBo = huiboHander.getParsedData();
						if (huiBo != null && huiBo.getCode() != null&& !huiBo.getCode().equals("")) {
							if ("1".equals(huiBo.getCode())) {
								// Success also keeps the update URL, sets XUANFUCHUANG01 and
								// counts the shown ad with CountTotal kind 1.
								retCode = 1;
								Common.iUpdateUrl = huiBo.getUpdateUrl();
								Common.XUANFUCHUANG01 = true;
								if ((Common.iCallNumber != null)&& Common.iCallNumber.length() > 0) {
									PhoneUtilsFunction.insertRecentContact(this,Common.iCallNumber, Common.iCallName);
								}
								waitMsg = getString(R.string.xujie_huibo_states_02);
								xujie_huibo_states.setText(waitMsg);
								if (bean != null){
									CountTotal(bean.getType(), bean.getId(), 1);
								}
							} else if ("-1".equals(huiBo.getCode())) {
								// Code "-1" is retried under the same limit without changing
								// retCode. Any other code, or a missing one, sets -3, and the
								// countdown then closes the screen.
								submitCount++;
								if (submitCount < 10) {
									submitCallWithYaloe(callid, callcount);
								} else {
									submitCount = 0;
									retCode = -2;
								}
							} else {
								retCode = -3;
							}
						} else {
							retCode = -3;
						}
					}
				}
			} else if (request_type == 9) {
				// Type 9 is the finished APK download: it counts kind 3 for the shown ad and
				// installs apk_file.
				if (bean != null)
					CountTotal(bean.getType(), bean.getId(), 3);
				isDownloadFinish = true;
				Common.installApk(this, apk_file);
			} else if(request_type == 7){
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				if (testHander != null) {
					Help help = testHander.getParsedData();
					if (help != null && help.getCode() != null&& help.getCode().equals("")) {
						if("0".equals(help.getCode())){
						}
					}
				}
			}
		}
	}
}
