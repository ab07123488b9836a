/*
 * Base Activity that subclasses extend to talk to the app's server, with a shared progress dialog
 * and back-key handling. Most request methods first check connectivity, store a numeric code in
 * request_type and may show progressDialog. They then turn their parameters into an XML <request>
 * body through Map2String, or build a GET URL, and start a RequestTask or DownloadRequestTask with
 * this activity as the RequestTaskInterface callback. Account, phone number and password live in
 * static Common fields, which onCreate fills from the "login" preferences. onCreate also loads the
 * dialog title and tip, so it must run before any request method.
 */
package com.evnonor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evnonor.http.Contants;
import com.evnonor.http.DownloadRequestTask;
import com.evnonor.http.RequestTask;
import com.evnonor.http.RequestTaskInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends Activity implements RequestTaskInterface {
	/**
	 * Code of the request most recently started; each request method writes its own fixed value (1
	 * to 23, 8 unused), and -1 means nothing has been sent yet. Only one value is kept, so a newer
	 * request overwrites the code of one still running.
	 */
	protected int request_type = -1;// 请求类型
	/**
	 * Set by the methods that show progress and reset to null by dismissDialog and by the download
	 * poller; getCostList builds a new dialog only when this is null.
	 */
	protected ProgressDialog progressDialog = null;// 对话框
	/**
	 * Prepended by Map2String to every XML request body.
	 */
	private String XMLTITLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";// 头部
	/**
	 * Opened in onCreate on the private "login" preferences file.
	 */
	private SharedPreferences sp = null;

	/****************************** 下载文件 ********************************************/
	protected String apk_url = "";
	/**
	 * Reset to false by submitDownloadAPK at the start of each download.
	 */
	protected boolean isDownloadFinish = false;
	/**
	 * Destination path from FilesUtil.getAPKLoadPath, also handed to the download task.
	 */
	protected String apk_file = "";

	// 键值对转化为xml格式
	private String Map2String(Map<String, Object> map) {
		// Each key is written as an element name as it stands, and each value is escaped with
		// TextUtils.htmlEncode; a null value becomes the text null through String.valueOf. Element
		// order follows HashMap iteration and is not fixed. Example: {msisdn=123} gives the XML
		// header followed by <request><msisdn>123</msisdn></request>. An empty map returns null,
		// which the caller then sends as the body.
		if (!map.isEmpty()) {
			StringBuilder sb = new StringBuilder(XMLTITLE + "<request>");
			Set<String> list = map.keySet();
			for (Object object : list) {
				sb.append("<" + object + ">"
						+ TextUtils.htmlEncode(String.valueOf(map.get(object)))
						+ "</" + object + ">");
			}
			sb.append("</request>");
			return sb.toString();
		}
		return null;
	}

	/**
	 * Sent unchanged as series_type by submitChongzhi.
	 */
	private String mSeries_type = "2";
	/**
	 * 充值信息
	 */
	private String mChongzhiTip = "";

	/**
	 * Dialog title and message, read from resources in onCreate; they stay null until then.
	 */
	private String title;
	private String tip;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.app_progress_title);
		tip = getString(R.string.app_progress_tip);
		// Each saved value is copied into Common only when it is non-empty, so a blank preference
		// never overwrites a value Common already holds.
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// 获取账号，密码，电话号码
		if(!sp.getString("iAccount", "").equals("")){
			Common.iAccount = sp.getString("iAccount", "");
		}
		if(!sp.getString("iMyPhoneNumber", "").equals("")){
			Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		}
		if(!sp.getString("iPassword", "").equals("")){
			Common.iPassword = sp.getString("iPassword", "");
		}

		FilesUtil.updateSettingFile(this, 0);
	}

	/**
	 * 绑定手机号码
	 */
	protected void regNumber(String number, String password, boolean show) {

		// When Common.detect returns false, only the network error is shown: no task, dialog or
		// request code is set here. With validate=1 and smsvalidate=0 this binds a number, while
		// loginYaloe posts to the same path with other flags.
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 1;
			if (show) {
				// Passing show=false sends the request with no dialog at all; the dialog is
				// created non-cancelable and then made cancelable.
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			// 绑定手机号码
			String url = Contants.iServerUrl() + Contants.iBangdinghaomaPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msisdn", number);
			map.put("password", password);
			map.put("smsvalidate", 0);
			map.put("validate", 1);
			final String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/***************
	 * 验证验证码
	 ******************************************************************/
	protected void regValidateCode(String account, String number,
			String password, String validatecode, boolean dialg) {
		// Sends the code the user entered, with both validate and smsvalidate set to 1, to the
		// phone-validation path.
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 2;
			if (dialg) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			final String url = Contants.iServerUrl()
					+ Contants.iValidatePhoneNumberPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", account);
			map.put("msisdn", number);
			map.put("password", password);
			map.put("validate", 1);
			map.put("validatecode", validatecode);
			map.put("smsvalidate", 1);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 一键注册
	 */
	protected void yiJianZhuCe(String number, boolean show) {
		// Posts only the phone number, as msisdn.
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 3;
			if (show) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			final String url = Contants.iServerUrl()
					+ Contants.iYiJianZhuCe();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msisdn", number);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}

	}

	/** 登陆易拨 */
	protected void loginYaloe(String number, String password, boolean show) {
		// Same path as regNumber, but validate is 0 and smsvalidate comes from Common.smsvalidate
		// instead of a constant.
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 4;
			if (show) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setIcon(R.drawable.p_icon);
				progressDialog.setCancelable(true);
			}
			final String url = Contants.iServerUrl()
					+ Contants.iBangdinghaomaPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msisdn", number);
			map.put("password", password);
			map.put("smsvalidate", Common.smsvalidate);
			map.put("validate", 0);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}

	}

	/**
	 * 取回密码
	 */
	protected void submitGetPassword(String account, String phoneNumber) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 5;
			progressDialog = ProgressDialog.show(this, null, tip, true, false);
			progressDialog.setCancelable(true);
			// An empty number shows the bangding_7 error and sends nothing; a non-empty one is
			// first stored in Common.iMyPhoneNumber, then posted.
			if (phoneNumber.length() == 0) {
				Common.showErrorInfo(this, getString(R.string.bangding_7))
						.show();
			} else {
				Common.iMyPhoneNumber = phoneNumber;
				final String url = Contants.iServerUrl()
						+ Contants.iForgetpwdPath();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", account);
				map.put("msisdn", phoneNumber);
				String content = Map2String(map);
				RequestTask task = new RequestTask(this, url, content, "POST",
						this);
				task.execute(new String[] { url });
			}
		}
	}

	/**
	 * 广告接口请求
	 */
	protected void getGGResours() {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 6;
			// Runs without a dialog; the body carries the stored credentials plus
			// Common.iVersionGG.
			final String url = Contants.HG_GG_URL;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", Common.iPassword);
			map.put("version", Common.iVersionGG);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 广告统计
	 */
	protected void CountTotal(String type, String id, int opttype) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 7;
			// Sends only when both the phone number and the account are non-empty; otherwise the
			// method ends after setting request_type.
			if ((Common.iMyPhoneNumber != null && Common.iMyPhoneNumber.length() > 0)
					&& (Common.iAccount != null && Common.iAccount.length() > 0)) {
				String url = Contants.COUNT_URL;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", Common.iAccount);
				map.put("msisdn", Common.iMyPhoneNumber);
				map.put("adstype", type);
				map.put("adsid", id);
				map.put("optype", opttype);
				String content = Map2String(map);
				RequestTask task = new RequestTask(this, url, content, "POST",
						this);
				task.execute(new String[] { url });
			}
		}
	}

	/**
	 * 更新-下载文件
	 */
	protected void submitDownloadAPK(String url_other) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 9;
			// Both shared counters are zeroed before the poller starts, so it idles at size 0
			// instead of reading figures from an earlier download.
			Common.iDownloadFileSize = 0;
			Common.iDownloadFileCurrentSize = 0;
			apk_url = url_other;
			isDownloadFinish = false;
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(title);
			progressDialog.setMessage(tip);
			progressDialog.setProgress(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			// 轮询下载进度并更新进度条
			new Thread() {
				// While Common.iDownloadFileSize is above 0, it computes a percentage from the two
				// counters and applies it every 200 ms. Once that passes 99, it cancels the
				// dialog, clears the field and leaves the loop. An interrupt is rethrown as
				// RuntimeException.
				public void run() {
					try {
						double pre;
						while (true) {
							if (Common.iDownloadFileSize > 0) {
								pre = (double) (Common.iDownloadFileCurrentSize / Common.iDownloadFileSize) * 100;
								if (pre > 99) {
									if (progressDialog != null) {
										progressDialog.cancel();
										progressDialog = null;
									}
									break;
								}
								progressDialog.setProgress((int) pre);
								Thread.sleep(200);
							}
						}
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}.start();
			apk_file = FilesUtil.getAPKLoadPath(this);
			// GET with an empty body; this activity serves as both context and callback.
			final DownloadRequestTask task = new DownloadRequestTask(this,
					apk_file, this, apk_url, "", "GET");
			task.execute(new String[] { apk_url });
		}
	}

	/**
	 * 登陆
	 */
	protected void submitLogin() {
		// Uses only the credentials already in Common, so it relies on onCreate or an earlier step
		// having filled them.
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 10;
			final String url = Contants.iServerUrl() + Contants.iLoginPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", Common.iPassword);
			final String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 获取重要提示消息
	 */
	protected void submitGetMsg(int type, String version) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 11;
			// The caller's type and version are posted as msg_type and msg_version.
			String url = Contants.iServerUrl() + Contants.iGetMsgPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msg_type", type);
			map.put("msg_version", version);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 账户信息查询
	 */
	protected void submitQuery(boolean show) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 12;
			if (show) {
				progressDialog = ProgressDialog.show(this, null, tip, true,
						false);
				progressDialog.setCancelable(true);
				// Cancelling the dialog calls Common.back1 with 0, without finishing this activity
				// here.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Common.back1(BaseActivity.this, 0);
					}
				});
			}
			// With Contants.FLAG set, the balance is fetched by GET from the queryMoney URL, and
			// only when phone and account are both non-empty. Otherwise the call platform picks
			// the form.
			if (Contants.FLAG) {
				if ((Common.iMyPhoneNumber != null && Common.iMyPhoneNumber
						.length() > 0)
						&& (Common.iAccount != null && Common.iAccount.length() > 0)) {
					String urlString = Contants.queryMoney(Common.iMyPhoneNumber);
					RequestTask task = new RequestTask(this, urlString, "",
							"GET", BaseActivity.this);
					task.execute(new String[] { urlString });
				}

			} else {

				// The VOS platforms and ASTGO both put the phone number into iQueryPath through
				// String.format and use GET with no body. Every other platform posts an XML body
				// to the server URL plus iQueryPath.
				if (Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_2_4
						|| Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_2_6
						|| Platform.iCallPlatform == Platform.PLATFORM_VOS2009_2_1_3_2
						|| Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_2_4
						|| Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_2_6
						|| Platform.iCallPlatform == Platform.PLATFORM_VOS3000_2_1_3_2) {
					String urlString = String.format(Contants.iQueryPath(),
							Common.iMyPhoneNumber);
					RequestTask task = new RequestTask(this, urlString, null,
							"GET", BaseActivity.this);
					task.execute(new String[] { urlString });
				} else if (Platform.iCallPlatform == Platform.PLATFORM_ASTGO) {
					String urlString = String.format(Contants.iQueryPath(),
							Common.iMyPhoneNumber);
					RequestTask task = new RequestTask(this, urlString, null,
							"GET", this);
					task.execute(new String[] { urlString });
				} else {
					String url = Contants.iServerUrl() + Contants.iQueryPath();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("account", Common.iAccount);
					map.put("msisdn", Common.iMyPhoneNumber);
					String content = Map2String(map);
					System.out.println("请求的内容----tester=" + content);
					RequestTask task = new RequestTask(this, url, content,
							"POST", this);
					task.execute(new String[] { url });
				}
			}
		}
	}

	/***************************** 拨打电话 *****************************************/
	protected void submitCallWithYaloe(long callid, long callcount) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 13;
			// Cleared at the start of each call request.
			Common.GUADUAN_DIANHUA = false;
			// 拨打电话,1显示号码，0隐藏号码
			String tNumber = Common.iCallNumber;
			// A value of 1 prepends iShowNumberPrefix and 0 prepends iHideNumberPrefix; any other
			// value dials Common.iCallNumber unchanged. Example: 5551234 with show prefix 9
			// becomes 95551234.
			if (Switchs.iCallShowNumber == 1) {
				// 打开显号
				tNumber = Common.iShowNumberPrefix + tNumber;
			} else if (Switchs.iCallShowNumber == 0) {
				// 打开隐号
				tNumber = Common.iHideNumberPrefix + tNumber;
			}
			// FLAG selects a GET URL built by Contants.callPhone; otherwise callid and callcount
			// are posted as id and count with the account and both numbers.
			if (Contants.FLAG) {
				String urlString = Contants.callPhone(Common.iMyPhoneNumber,
						tNumber);
				RequestTask task = new RequestTask(this, urlString, "", "GET",
						BaseActivity.this);
				task.execute(new String[] { urlString });
			} else {

				String url = Contants.iServerUrl() + Contants.iCallPath();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", Common.iAccount);
				map.put("mynumber", Common.iMyPhoneNumber);
				map.put("callnumber", tNumber);
				map.put("id", callid);
				map.put("count", callcount);
				String content = Map2String(map);
				RequestTask task = new RequestTask(this, url, content, "POST",
						BaseActivity.this);
				task.execute(new String[] { url });
			}
		}

	}

	/***************************** 点击好友确定 *****************************************/
	protected void submitCommend(String mNumber) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 14;
			// Null credentials and a null number become empty strings, so no element carries the
			// text null.
			String account = Common.iAccount == null ? "" : Common.iAccount;
			String msisdn = Common.iMyPhoneNumber == null ? ""
					: Common.iMyPhoneNumber;
			String commendnumber = mNumber == null ? "" : mNumber;
			// If the string contains a comma anywhere, its last character is dropped, which
			// removes a trailing separator: "111,222," becomes "111,222".
			if (commendnumber.contains(",")) {
				commendnumber = (String) commendnumber.subSequence(0,
						commendnumber.length() - 1);
			}
			String password = Common.iPassword == null ? "" : Common.iPassword;
			String url = Contants.iServerUrl() + Contants.iCommendFirendPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", account);
			map.put("msisdn", msisdn);
			map.put("password", password);
			map.put("commendnumber", commendnumber);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 充值中心-充值方式
	 */
	protected void submitPayList() {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 15;
			// The waiting dialog appears only when no cached list.xml exists under
			// Common.HUAN_CUN_IMAGE2; with a cache, the request runs silently.
			if (!FilesUtil.isExist(Common.HUAN_CUN_IMAGE2 + "list.xml")) {
				progressDialog = ProgressDialog.show(this, title, tip, true,
						false);
				progressDialog.setCancelable(true);
			}
			String url = Contants.iServerUrl() + Contants.iPayListPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}

	}

	/**
	 * 充值
	 */
	protected void submitChongzhi(String kaohao, String password,
			String money, String type) {

		request_type = 16;

		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, null, tip, true, false);
			progressDialog.setCancelable(true);
			// Cleared before each top-up so no tip from a previous charge remains.
			mChongzhiTip = "";
			String url = Contants.iServerUrl() + Contants.iChongzhiPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("charge_type", type);
			map.put("series_type", mSeries_type);
			map.put("ka_number", kaohao);
			map.put("ka_password", password);
			map.put("ka_balance", money);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 短信验证
	 */
	protected void exChangedType(int type) {
		request_type = 17;

		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			String url = Contants.iServerUrl() + Contants.exChangedPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			map.put("password", Common.iPassword);
			map.put("optype", type);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 话单查询
	 */
	protected void getCostList(int currentpage, int totalpage) {
		request_type = 18;
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else if (currentpage != totalpage) {
			// An existing dialog is reused, so consecutive page loads do not stack dialogs;
			// cancelling it finishes this activity.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, tip, true,
						false);
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						BaseActivity.this.finish();
					}
				});
			}
			int current = currentpage + 1;

			final String url = Contants.iServerUrl()
					+ Contants.iHuaDanChaXun();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("page", current);
			map.put("password", Common.iPassword);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST",
					this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 修改密码
	 */
	protected void submitChangepage(String oldpassword, String newpassword) {
		request_type = 19;
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {

			progressDialog = ProgressDialog.show(this, title, tip, true, false);
			progressDialog.setCancelable(true);
			final String url = Contants.iServerUrl()
					+ Contants.iChangepasswordPath();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Common.iAccount);
			map.put("msisdn", Common.iMyPhoneNumber);
			// The old password goes in the password element and the new one in newpassword.
			map.put("password", oldpassword);
			map.put("newpassword", newpassword);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 升级
	 */
	protected void submitUpdate() {
		request_type = 20;

		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			progressDialog = ProgressDialog.show(this, title, tip, true, false);
			progressDialog.setCancelable(true);
			String url = Contants.iServerUrl()
					+ Contants.iUpdatePath();
			// Plain GET with an empty body.
			RequestTask task = new RequestTask(this, url, "", "GET", this);
			task.execute(new String[] { url });
		}
	}

	/***************************** 联网获取重要提示 *****************************************/
	protected void submitGetSysMsg(int type, String version) {
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			request_type = 21;
			// Fixed message endpoint that does not use Contants.iServerUrl; only the version is
			// posted.
			String url = "http://msg.example:9999/app/messages.do";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msgversion", version);
			String content = Map2String(map);
			RequestTask task = new RequestTask(this, url, content, "POST", this);
			task.execute(new String[] { url });
		}
	}

	/**
	 * 每天签到
	 */
	protected void qianDao() {
		request_type = 22;
		if (!Common.detect(this)) {
			Common.showErrorInfo(this, R.string.net_con_error).show();
		} else {
			// The account is appended to the query string and sent by GET with no body.
			final String url = "http://203.0.113.17:8008/phoneapi/sign.php?account="
					+ Common.iAccount;
			RequestTask task = new RequestTask(this, url, null, "GET", this);
			task.execute(new String[] { url });
		}
	}

	protected void getADResourse() {
		// Unlike the other requests, this one runs without the connectivity check or a dialog,
		// against a fixed URL.
		request_type = 23;
		String url = "http://ads.example:8011/api/applist.php?type=1&page=1";
		RequestTask task = new RequestTask(this, url, null, "GET", this);
		task.execute(new String[] { url });
	}

	/**
	 * Empty default for the RequestTaskInterface callback; an override can read request_type to
	 * tell which request a Result belongs to.
	 */
	@Override
	public void postExecute(String Result) {
	}

	/**
	 * Null-safe, and it clears the field, so the next getCostList creates a fresh dialog.
	 */
	protected void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Static, so the double-press window is shared by every instance of this class and its
	 * subclasses.
	 */
	private static boolean isExit = false;
	/**
	 * Any message clears isExit; exit posts one 2000 ms later to close the double-press window.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Back-key mode read by exit; 0 by default, and protected so subclasses can change it. A value
	 * of 1 asks for a double-press confirmation.
	 */
	protected int position =0;
	/**
	 * With position 1, the first back press shows fanhui_dianji and arms isExit for 2 seconds; a
	 * second press inside that window finishes and calls Common.back1(this, 1). Any other position
	 * finishes at once and passes that position to Common.back1.
	 */
	private void exit(int position){
		if(position==1){
			if (!isExit) {
				isExit = true;
				Common.showErrorInfo(this, getString(R.string.fanhui_dianji)).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
				Common.back1(this, 1);
			}
		}else{
			finish();
			Common.back1(this, position);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// The back key is always consumed, so the default Activity back behavior never runs; other
		// keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {           
			exit(position);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
