/*
 * Holds app-wide mutable state as public static fields: account, call number, device info, screen
 * size and many flags that other classes read and write. Beside that state it offers helpers for
 * toasts, slide transitions, starting activities, phone-number cleanup and checks, MD5 hashing,
 * network checks, contact lookup and one sound effect. submitCall ties several of these together:
 * it reads iCallNumber, strips a leading +86 and checks the digits. It then either starts a system
 * ACTION_CALL or, when the network is up, opens NewCallWaitActivity. The sound helpers share the
 * static SoundPool state: loadMP3 has to run first, and playSound and stopSound do nothing while
 * music is still null.
 */
package com.evnonor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnonor.callback.NewCallWaitActivity;
import com.evnonor.tools.MD5Tools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

	/**
	 * When true, showMethod prints its argument to standard output; when false, showMethod does
	 * nothing.
	 */
	public static final boolean CESHI = true;
	
	public static final int FILEDATAVERSION = 1;
	public static final String FILE_ABOUT = "about.txt";
	public static final String FILE_APK = "Yaloe.apk";
	public static final String FILE_CZSM = "chongzhiintro.txt";
	public static final String FILE_HELP = "help.txt";
	
	/**
	 * Evaluated once, when Common is first loaded, through YaloeApplication.getInstance().
	 */
	public static String iVersion = YaloeApplication.getInstance().getVersionName();
	public static String iPlatform = "Android";
	
	public static String iMessageVersion = "0.0|0.0|0.0|0.0"; //本地消息数据库的版本号 |公告 ，余额此版本号固定  |先玩后付此版本号固定 |聊天，自己保存 |IMEI
	
	public static String iImsi = "";
	public static String iModel = "";
	public static String iResolution = "480*800";
	public static String iAgentId = "";
	public static int iSIM_TYPE = -1;//默认 -1，1是移动，2是联通，3是电信
	
	public static String iOSVersionRelease = "";
	public static String iOSSDK = "";
	public static String iBRAND = "";
	
	public static String serviceTel = "0000-00000000";//客户服务电话
	public static String account_balance = "0";
	
	public static boolean deleteCalllogFlag = false;
	public static boolean deleteContactFlag = false;
	public static boolean insertCalllogFlag = false;
	
	public static int iPhoneState = 0; //通话状态 0声网 1 IP直拨
	public static int iSubmitCall = 0; //busy 自动提交返回
	public static int iIapid = 0; //静音状态返回用
	
	public static String iCallName = "";
	
	public static String iCallNumber = "";
	public static String iTempCallPhoneNumber = "";
	public static String iBALANCE = "0";
	public static String iVersionGG = "1.0";
	
	public static String iNativePhoneNumber = "";
	public static String iMyPhoneNumber = "";
	
//付费相关信息
	public static String iPassword = "";
	public static String iAccount = "";
	public static String iCallUrl = "";
	public static String iUpdateUrl = "";
	public static String iUpdateType = "";
	public static String iChongZhiOrderId = "";
	public static String iCallIPprf = "";	//国际号码的国家前缀
	public static String iCallIPdiv = "";	
	public static String iShowNumberPrefix = "9";	//是否显示本机号码:0不显示，1显示,默认9
	public static String iHideNumberPrefix = "";
	public static double iDownloadFileSize = 0; // 文件下载使用大小
	public static double iDownloadFileCurrentSize = 0; // 文件下载使用大小，当前用
	public static int iOutgingChooserFlag = 0;//拨打方式，0系统，1YALOE
	
	public static int iWidthPixels = 320;
	public static int iheightPixels = 480;
	
	public static boolean iTempUseSystemTel = false; //拔打呼叫等待页是否有临时拔打系统电话标志
	// wifi or net available 
	public static boolean iAvailable = true;
	
	public static int CZ_TYPE = 2;
	
	public static String TXL_GG = "";
	public static String CZ_GG = "";
	
	public static boolean XUANFUCHUANG = false;
	public static boolean XUANFUCHUANG01 = true;
	public static String HUAN_CUN_IMAGE1 = "/data/data/com.evnonor/image/";
	public static String HUAN_CUN_IMAGE2 = "/data/data/com.evnonor/";
	
	public static boolean HOME_ADSID = false;//双线双挂后台的返回id 广告条用
	public static String HOME_ID = "";
	
	/**
	 * Puts both cache paths back to the values they start with, undoing any reassignment of these
	 * public fields.
	 */
	public static void tupianPath(){
		HUAN_CUN_IMAGE1 = "/data/data/com.evnonor/image/";
		HUAN_CUN_IMAGE2 = "/data/data/com.evnonor/";
	}
	
	public static boolean GUADUAN_DIANHUA = false;
	public static boolean BH_TYPE = true;
	
	public static int LEVEL = 1 ;  //是否3，0是3线，1是非3线
	
	public static String getiMyPhoneNumber1() {
		return iMyPhoneNumber1;
	}

	public static void setiMyPhoneNumber1(String iMyPhoneNumber1) {
		Common.iMyPhoneNumber1 = iMyPhoneNumber1;
	}
	
	public static String iMyPhoneNumber1 = "";

	public static void showMethod(String str){
		if(CESHI){
			System.out.println(str);
		}
	}
	
	/**
	 * Only builds the toast; callers must call show() on it, as the rest of this class does.
	 */
	public static Toast showErrorInfo(Context context, String string)
	{
		Toast toast = Toast.makeText(context,string,Toast.LENGTH_SHORT);
		return toast;
	}
	
	
	public static Toast showErrorInfo(Context context, int id)
	{
		String string = context.getString(id);
		Toast toast = Toast.makeText(context,string,Toast.LENGTH_SHORT);
		return toast;
	}
	
	public static Drawable bitmap2drawable(Bitmap bitmap) {
		Drawable drawable = null;
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}
	
	/**
	 * Spaces and hyphens are removed before matching, so "138-0013 8000" passes. The pattern
	 * [0-9]* also accepts an empty result, so " - " passes too, and a null str throws from trim().
	 */
	public static boolean isNumeric1(String str){
		String str1= str.trim().replaceAll(" ", "").replaceAll("-", "");
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str1).matches();    
	} 
	
	/**
	 * faxianFlag is only passed on to FilesUtil.InitCallSetData. anNiuFlag 0 forces a system call.
	 * flag 1 runs the transition on the parent activity.
	 */
	public static void submitCall( Activity act, Context c, int faxianFlag , int anNiuFlag , int flag) {
		
//		faxianFlag代表是否是从联系人选择页面跳转过来，1:是 0:否
//		anNiuFlag代表是否是"电话面板"中按了"拨打"按钮，1:是 0:否
		
		String zifu = iCallNumber;
		// Only a number that starts with "+86" is changed, but replace then removes every "+86" in
		// it; iCallNumber is updated so later readers see the stripped number.
		if(zifu.contains("+86") && zifu.indexOf("+86") == 0){
			zifu = zifu.replace("+86", "");
			iCallNumber = zifu;
		}
		
		if(iCallNumber.length() > 0)
		{
			// Runs before the digit check, so it also runs for numbers that are rejected next.
			FilesUtil.InitCallSetData(c,faxianFlag);
			
			if(!isNumeric1(iCallNumber)){
				showErrorInfo(act, R.string.account_error).show();
			}else{
			
			// A short or listed number (see isSystemPhoneCall), or anNiuFlag 0, goes straight to
			// the system dialer and needs no network check.
			if(isSystemPhoneCall(iCallNumber) || anNiuFlag == 0) {
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+iCallNumber));
				act.startActivity(intent);
				
			}else{
				// The in-app call screen is only opened when detect finds an available network;
				// otherwise the balance_2 message is shown.
				if (!detect(act)){
					showErrorInfo(act, act.getString(R.string.balance_2)).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(act, NewCallWaitActivity.class);
					act.startActivity(intent);
				
					// With flag 1 the activity is taken to be embedded in a parent, so the
					// transition has to be set on getParent().
					if(flag == 1){
						act.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else{
						act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
		}
		} else
		{
			showErrorInfo(act ,act.getString(R.string.haomabuzhengque)).show();
		}
	}
	
	/**
	 * Slides the new screen in from the side that push_left uses; back1 is the same with the
	 * push_right animations. Both must be called right after startActivity or finish to take
	 * effect.
	 */
	public static void back(Activity act,int flag){
		if(flag == 1){
			act.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else{
			act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	public static void back1(Activity act,int flag){
		if(flag == 1){
			act.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else{
			act.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	public static String MD52Bitmap(String url){
		String backMd5 = null;
		
		// A null or empty url returns null, not a hash.
		if(url == null  || url.equals("")){
			return backMd5;
		}
		
		// Everything before the last dot is hashed and the piece after it is kept as extension,
		// so "a.b.png" gives md5("a.b") + ".png"; a url without a dot is hashed whole.
		int dot = url.lastIndexOf('.');
		if (dot < 0) {
			return MD5Tools.GetMD5Code(url);
		}
		String tP1 = MD5Tools.GetMD5Code(url.substring(0, dot));
		backMd5 = tP1 + url.substring(dot);
		
		return backMd5;
	}
	
	/**
	 * Returns false when there is no active network; otherwise returns that network's
	 * isAvailable() result.
	 */
	public static boolean detect(Context act) {
		boolean netstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) {
			netstate = connectivity.getActiveNetworkInfo().isAvailable();
		}
		return netstate;
	}
	
	/**
	 * Only the directory is checked for existence. A missing or undecodable file makes decodeFile
	 * return null, and the view then keeps its old background.
	 */
	public static void setImageViewBg(ImageView iv, String path ,String imgname){
		String name =  path + imgname;
		if(iv == null || !FilesUtil.isExist(path)){
			return;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(name);
		if(bitmap != null){
			iv.setBackgroundDrawable(bitmap2drawable(bitmap));
		}
	}
	
	/**
	 * Same checks as setImageViewBg, but sets the bitmap as the image content rather than as the
	 * background.
	 */
	public static void setImageViewBg01(ImageView iv, String path ,String imgname){
		String name =  path + imgname;
		if(iv == null || !FilesUtil.isExist(path)){
			return;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(name);
		if(bitmap != null){
			iv.setImageBitmap(bitmap);	
		}
	}
	
	/**
	 * With a null class nothing happens and the calling activity stays open.
	 */
	public static void startTargetActivityAndFinish(Activity activity, Class targetActivityClass)
	{
		if(targetActivityClass != null)
		{
			activity.startActivity(new Intent(activity, targetActivityClass));		
			activity.finish();
		}
	}
	
	public static void startTargetActivity(Activity activity, Class targetActivityClass)
	{
		if(targetActivityClass != null)
		{
			activity.startActivity(new Intent(activity, targetActivityClass));
		}
	}
	
	/**
	 * Starts the target with a plain Intent carrying no extras, exactly as startTargetActivity
	 * does.
	 */
	public static void startTargetActivityWittParams(Activity activity, Class targetActivityClass)
	{
		if(targetActivityClass != null)
		{
			activity.startActivity(new Intent(activity, targetActivityClass));
		}
	}
	
	/**
	 * 安装应用
	 * 
	 * @param apk_file 安装包的绝对路径
	 */
	public static void installApk(Activity activity,String apk_file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// The file Uri plus the package-archive MIME type make ACTION_VIEW open the system package
		// installer for that path.
		intent.setDataAndType(Uri.fromFile(new File(apk_file)), "application/vnd.android.package-archive");  
		activity.startActivity(intent);
	}
	
	/**
	 * context 上下文
	 * msg 后台返回的msg，非空时显示
	 * stringID msg为空时的显示值
	 */
	public static void showMessage(Context context, String  msg, int stringID)
	{
		// msg must not be null; an empty msg falls back to the string resource stringID.
		if(msg.length()>0)
		{
			Common.showErrorInfo(context,msg).show();	
		}
		else
		{
			Common.showErrorInfo(context,context.getString(stringID)).show();	
		}		
	}
	
	/**
	 * 将组拼好的xml返回
	 * map 包含的键值对
	 *
	 */	
	public static String Map2String(Map<String, Object> map )
	{
		// Each entry becomes a tag named by its key, e.g. {"a"=1} gives
		// "<request><a>1</a></request>". Tag order follows the map's key iteration, and a null
		// value appears as the text null. An empty map returns null.
		if (!map.isEmpty())
		{
			StringBuilder sb = new StringBuilder("<request>");
			Set<String> list = map.keySet();
			for (Object object : list) {
				sb.append("<"+object+">"+map.get(object)+"</"+object+">");
			}
			sb.append("</request>");
			return sb.toString();
		}
		return null;
	}
	
	public static boolean isSystemPhoneCall(String phone)
	{
		String tmp = analysePhoneNumber(phone);
		
		// analysePhoneNumber never returns null, so a number that is 1 to 5 characters long after
		// cleanup counts as a system call, e.g. "110".
		if (tmp != null && tmp.length()>0 && tmp.length()<6 ) {
			return true;
		}
		if (phone.length()>0) {
			// Checked on the cleaned number, so "138-0013-8000" also matches "13800138000".
			if (tmp.indexOf("13800138000")!=-1) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Example: "+86 17951-13800138000" becomes "+861795113800138000" after replaceBlank. Cutting
	 * after "+86" gives "1795113800138000", and dropping the listed prefix 17951 gives
	 * "13800138000".
	 */
	public static String analysePhoneNumber(String number) {
		String ret;
		
		ret=replaceBlank(number);
		// Everything up to and including the first "+86" is dropped, wherever it occurs, and then
		// everything up to the first remaining "+".
		int idx = ret.indexOf("+86");
		if (idx != -1)
			ret = ret.substring(idx + 3);
		idx = ret.indexOf("+");
		if (idx != -1)
			ret = ret.substring(idx + 1);
		// A prefix is only removed when more than five characters are left, and at most one prefix
		// is removed.
		if (ret.length() > 5) {
			String prefix = ret.substring(0, 5);
			if (prefix.equals("17951") || prefix.equals("12593")
					|| prefix.equals("17911") || prefix.equals("10193")
					|| prefix.equals("17909"))
				ret = ret.substring(5);
		}
		return ret;		
	}
	
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {			
			// \s* removes every whitespace run, tabs and line breaks included; the next line also
			// removes hyphens. A null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
			dest = dest.replaceAll("-", "");
		}
		return dest;
	}
	
	/**
	 * Sets iModel to "model:Vrelease", e.g. "ABC:V4.4", or to "Android:V4.4" when the model string
	 * is empty. An exception is only printed, so fields set before it keep their new values.
	 */
	public static void androidOsInfo()
	{
		   try
		   {
			    iModel = Build.MODEL;
			    iModel = iModel.trim();
			    iOSVersionRelease = Build.VERSION.RELEASE;
			    iOSVersionRelease = iOSVersionRelease.trim();
			    iOSSDK = Build.VERSION.SDK;
			    iOSSDK = iOSSDK.trim();
			    iBRAND = Build.BRAND;
			    iBRAND = iBRAND.trim();
			    
			    if(iModel == null || iModel.length() == 0)
			    {
			    	iModel = iPlatform + ":V" + iOSVersionRelease;
			    }
			    else
			    {
			    	iModel = iModel + ":V" + iOSVersionRelease;
			    }
		   }
		   catch(Exception ex)
		   {
			   ex.printStackTrace();
		   }
	}
		
	//随机生成码 
    public static String randomCode(){
       //用来随机生成验证码 
       String randomCode; 
       // Produces four digits, each 0 to 9, drawn from SecureRandom; leading zeros are kept, e.g.
       // "0427".
       StringBuffer randomBuf = new StringBuffer(); 
       SecureRandom secureRandom = new SecureRandom();
       int readomWordNum; 
       //4位数字 
       for(int j=0;j<4;j++){ 
           readomWordNum = secureRandom.nextInt(10);
           randomBuf.append(readomWordNum); 
       } 
       randomCode = randomBuf.toString(); 
       
       return randomCode; 
    } 
	
	/**
	 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, always giving 32
	 * characters.
	 */
	public static String md5(String string){
	    byte[] hash;
	    try {
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	    
	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        // Integer.toHexString gives one digit for values below 0x10, so a 0 is added first,
	        // e.g. 0x0a becomes "0a".
	        if ((b & 0xFF) < 0x10) 
	        	hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}
	
	/**
	 * Looks for phone rows whose data1 equals address exactly. The first display name that is not
	 * all digits is returned. An all-digit name is formatted and looked up again, and the first
	 * name found that way is returned. The cursor is closed before every return, and the result is
	 * null when nothing qualifies.
	 */
	public static String getContactNameByPhoneNumber(Context context, String address) {
		String[] projection = { "display_name", "data1" };
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, "data1 = ?", new String[] { address }, null);
		if (cursor != null && cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int nameFieldColumnIndex = cursor.getColumnIndex("display_name");
				String name = cursor.getString(nameFieldColumnIndex);
				if (!checkData(name)) {
					closeCursor(cursor);
					return name;
				}
				// 名字是纯数字时，按带空格的号码格式再查一次
				String found = getContactNameByPhoneNumber(context, formatNumber(name));
				if (found != null) {
					closeCursor(cursor);
					return found;
				}
			}
		}
		closeCursor(cursor);
		return null;
	}
	
	// 11位号码格式化为 3-4-4，12位格式化为 4-4-4（以空格分隔）
	private static String formatNumber(String number) {
		StringBuffer sb = new StringBuffer(number);
		if (number.length() == 11) {
			sb.insert(3, " ");
			sb.insert(8, " ");
		} else if (number.length() == 12) {
			sb.insert(4, " ");
			sb.insert(9, " ");
		}
		return sb.toString();
	}
	
	private static boolean checkData(String str) {
		// True only for one or more digits and nothing else, so an empty string gives false.
		return str.matches("[0-9]+");
	}
	
	public static final String NETTYPE_WIFI = "NETTYPE_WIFI";
	public static final String NETTYPE_CMWAP = "NETTYPE_CMWAP";
	public static final String NETTYPE_CMNET = "NETTYPE_CMNET";
	public static final String NETTYPE_UNKNOW = "NETTYPE_UNKNOW";
	
	/**
	 * Wi-Fi is detected from the network type name. Other connected networks are classified by the
	 * name of the current APN row. Anything not connected returns NETTYPE_UNKNOW.
	 */
	public static String getNetworkType(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					if (info.getTypeName().equals("WIFI")) {
						return NETTYPE_WIFI;

					} else {

						// The cursor is closed once the name is read; an APN name other than cmnet or
						// cmwap falls through to NETTYPE_UNKNOW.
						Cursor mCursor = context.getContentResolver().query(
								Uri.parse("content://telephony/carriers"),
								new String[] { "name" }, "current=1", null,
								null);
						if (mCursor != null && mCursor.moveToFirst()) {
							String name = mCursor.getString(0);
							mCursor.close();
							if (name.equalsIgnoreCase("cmnet")) {
								return NETTYPE_CMNET;
							} else if (name.equalsIgnoreCase("cmwap")) {
								return NETTYPE_CMWAP;
							}
						}
						closeCursor(mCursor);
					}
				}
			}
		}
		return NETTYPE_UNKNOW;
	}
	
	
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Stays null until loadMP3 runs; until then playSound and stopSound do nothing.
	 */
	private static SoundPool music = null;
	/**
	 * Holds only key 1, mapped to the sample id of R.raw.calldailling, so playSound must be passed
	 * 1; any other key gives null and fails on unboxing.
	 */
	private static HashMap<Integer,Integer> hm;
	/**
	 * Set to true by the load-complete callback in loadMP3.
	 */
	private static Boolean isFinishedLoad = false;
	/**
	 * When true, playSound resumes currentStreamId instead of starting a new stream; playSound and
	 * stopSound both reset it to false.
	 */
	private static Boolean isPausePlay = false;
	/**
	 * Stream id returned by the last play, used by the later resume and stop calls.
	 */
	private static int currentStreamId = 0;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") public static void  loadMP3(Context context){
		 // Allows up to 10 simultaneous streams on the system audio stream; each call replaces
		 // both the pool and the map.
		 music = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
		 hm = new HashMap<Integer,Integer>();
		 hm.put(1,music.load(context, R.raw.calldailling, 0));
		 music.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				isFinishedLoad = true;
			}
		 });
	}
	
	public static boolean isVolume = true;
	
	public static void playSound(Context context, int resources,int loop){
			if(!isPausePlay){
				if(music != null){
					// Left volume 1.0, right volume 0.5, priority 1 and rate 1.0. loop is
					// SoundPool's loop count, where -1 repeats until stopped.
					currentStreamId  = music.play(hm.get(resources),1.0f,0.5f,1,loop,1.0f);
					isVolume = false;
				}
			}else{
				if(music != null){
					isPausePlay = false;
					music.resume(currentStreamId);
				}
			}
		}
	
	public static void stopSound(Context context){
		if(music != null){
			isPausePlay = false;
			music.stop(currentStreamId);
		}
	}
	
	public static int smsvalidate = 1; 
	
		
	public static boolean useMatches(String phoneNum) {
		   String REG_EXP = "^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})$";
		   // A null number gives false. matches() needs the whole string to fit, e.g.
		   // "010-12345678" (3+8 digits) or "0755-1234567" (4+7), with the hyphen optional.
		   return phoneNum != null ? phoneNum.matches(REG_EXP) : false;
	}
	
	 /**使用Pattern类来进行验证   
	   * @param phoneNum   固定电话(3位区号加8位号码，或4位区号加7位号码)
	   * @return   是否匹配
	   */
	  public static boolean usePattern(String phoneNum)
	  {
	   // Same expression as useMatches, but a null phoneNum throws instead of returning false.
	   String REG_EXP = "^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})$";  
	   Pattern p = Pattern.compile(REG_EXP);
	   Matcher m = p.matcher(phoneNum);
	   return m.matches();
	  } 
	  
	  public static boolean isMobileNO(String mobiles){  
	        // Accepts 11 digits that start with 13x, with 15x except 154, or with 180 or 185–189.
	        // For example, "15012345678" passes while "15412345678" and "18112345678" fail.
	        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");  
		        Matcher m = p.matcher(mobiles);  
		        return m.matches();  
	    }  
	  
	  
	  
	  public static String checkPhoneNum0001(String phoneNum){
		  String str = phoneNum;
		  // The whole input must be an optional "86" or "+86" followed by 11 digits that start
		  // with 1.
		  String s1 = "^((\\+{0,1}86){0,1})1[0-9]{10}";
		  Pattern p1 = Pattern.compile(s1);
		  Matcher m1 = p1.matcher(str);
		  StringBuffer sb = new StringBuffer();
		  if(m1.matches()){
			 String s2 = "^((\\+{0,1}86){0,1})";
			 Pattern p2 = Pattern.compile(s2);
			 Matcher m2 = p2.matcher(str);
			 // Only a prefix at the very start is removed, e.g. "+8613800138000" gives
			 // "13800138000". Input that fails the first pattern leaves sb empty, so the method
			 // returns "".
			 while(m2.find()){
				 m2.appendReplacement(sb, "");
			 }
			 m2.appendTail(sb);
		  }
		  return sb.toString();
	  }

}
