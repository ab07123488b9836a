/*
 * Shows the list of top-up options and an ad banner above it. The list comes from one of two
 * sources, chosen by the shared static Switchs.cz_item_local: a fixed local menu built from the
 * resource arrays below, or a server-provided PayListXml that is cached in list.xml. onCreate only
 * binds views. onResume builds the adapter for the chosen source and picks a banner ad, and in
 * server mode it calls submitPayList. postExecute handles replies by request_type: it rebuilds the
 * list, caches it and reports ad counts. itemClick must run after each setAdapter so that tap
 * positions are read against the adapter currently shown.
 */
package com.evnonor.hb.wxapi;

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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.CornerListView;
import com.evnonor.FilesUtil;
import com.evnonor.INsideWebActivity;
import com.evnonor.OtherChongzhiActivity;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.YaloeApplication;
import com.evnonor.adapter.SimpleAdapterUtils;
import com.evnonor.domxml.PayListXml;
import com.evnonor.domxml.Paylist;
import com.evnonor.parse.test.AdBean;
import com.evnonor.parse.test.AdBeanHander;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ChongZhiListActivity extends BaseActivity implements OnClickListener{
	//列表项图标
	private int[] menu_image_array = { 
			R.drawable.ic_launcher,
			R.drawable.ka_icon_14, 
			R.drawable.ka_icon_15,
			R.drawable.ka_icon_3
			};
	/**
	 * Five icons used when Switchs.cz_item_zfb is 1. getMenuAdapter reads this array by the same
	 * index as menu_name_array_01, so the two arrays must stay the same length and order.
	 */
	private int[] menu_image_array_01 = { 
			R.drawable.ic_launcher,
			R.drawable.ka_icon_14, 
			R.drawable.ka_icon_15,
			R.drawable.ka_icon_3,
			R.drawable.ka_icon_6
			};
	//列表项名称
	private int[] menu_name_array = {
			R.string.app_chongzhika_3, 
			R.string.app_chongzhika_1,
			R.string.app_chongzhika_2, 
			R.string.app_chongzhika_4
			};
	/**
	 * Names paired by index with menu_image_array_01. getMenuAdapter loops over this array's
	 * length and reads the icon at the same index, so the icon array must be at least as long.
	 */
	private int[] menu_name_array_01 = {
			R.string.app_chongzhika_3, 
			R.string.app_chongzhika_1,
			R.string.app_chongzhika_2, 
			R.string.app_chongzhika_4,
			R.string.app_chongzhika_12
			};
	private CornerListView cornerListView = null;
	/**
	 * Parsed server list. The server-mode click listener indexes payList.payList by row position,
	 * so it must be the same list the current adapter was built from.
	 */
	private PayListXml payList = null;
	private LinearLayout gg_title;
	private ImageView guanggao_tupian;
	/**
	 * Ad entries. onResume replaces this with the application-wide list after any cached
	 * guanggao.xml is parsed.
	 */
	private ArrayList<AdBean> data = new ArrayList<AdBean>();
	/**
	 * Subset of data with type "3" and stype "1", rebuilt on each onResume before a banner is
	 * picked.
	 */
	private  ArrayList<AdBean> chongzhiData = new ArrayList<AdBean>();
	/**
	 * Ad currently shown in the banner. The banner click handler and the CountTotal reports in
	 * postExecute both read it, so it must be set before showGGImg runs.
	 */
	private AdBean adsBean;
	private Bitmap bitmap = null;
	private static final int UPDATE = 0x101;
	/**
	 * Cleared when the user closes the ad bar.
	 */
	private boolean isClose = true;
	private SharedPreferences sp = null;
	/**
	 * Lets the display report (CountTotal with 1) in postExecute go out at most once. It is
	 * cleared after that report, or earlier when the user closes the ad bar.
	 */
	private boolean isCount = true;
	/**
	 * Gates ad selection in onResume. postExecute clears it after the first display report, so
	 * later resumes keep the current banner.
	 */
	private boolean isLoaded = true;
	//导航
	private ImageButton chongzhi_back;
	private TextView index_left_tx2;
	private ImageButton guanggao_tupian_close;
	private TextView mTitleView;
	/**
	 * Message code for download progress. handleMessage turns msg.obj into text and parses it as
	 * an int.
	 */
	private static final int UPDATE01 = 0x111;
	private TestHander testHander = null; 
	String version = "1.0";
	int type=7;
	
	/**
	 * Built as a field, so it is tied to the thread that creates the activity. Messages posted
	 * from other threads therefore update the views on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case UPDATE: //显示广告栏
					gg_title.setVisibility(View.VISIBLE);  
					break;
				case UPDATE01: //下载进度条
					// "" + msg.obj accepts either an Integer or a numeric String. Anything that
					// does not print as an integer makes parseInt throw NumberFormatException.
					progressDialog.setProgress(Integer.parseInt(""+msg.obj));
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhilist);
		
		// Copies the saved phone number into the shared static Common.iMyPhoneNumber. The default
		// is an empty string, and the click handlers treat a length of 0 as "no number bound".
		sp = getSharedPreferences("login",MODE_PRIVATE);
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber","");//手机号码
		
		//导航
		chongzhi_back = (ImageButton) findViewById(R.id.chongzhi_back);//返回
		chongzhi_back.setOnClickListener(new OnClickListener() {//返回监听
			
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ChongZhiListActivity.this, 0);
			}
		});
		
		guanggao_tupian_close = (ImageButton) findViewById(R.id.guanggao_tupian_close);//关闭广告
		guanggao_tupian = (ImageView) findViewById(R.id.guanggao_tupian);//广告图片
		gg_title = (LinearLayout) findViewById(R.id.gg_title);//广告栏
		index_left_tx2 = (TextView) findViewById(R.id.index_left_tx2);
		index_left_tx2.setVisibility(View.GONE);
		String myTitle = getString(R.string.bar_grsc);
		mTitleView = (TextView) findViewById(R.id.index_center_tx2);//标题
		mTitleView.setVisibility(View.VISIBLE);
		if (myTitle != null)
		{ 
			mTitleView.setText(myTitle);
		}
		
		// No adapter or listener is set here. onResume chooses which list to show based on
		// Switchs.cz_item_local at resume time.
		cornerListView = (CornerListView)findViewById(R.id.chongzhi_list);
	}
	
	/**
	 * Installs the tap listener that matches the adapter now set. In local mode, positions 0 to 3
	 * map to m_mtype "3", "1", "2" and "4", and both zfb branches install the same handler. In
	 * server mode, each row's own Paylist type decides the target screen.
	 */
	private void itemClick()
	{
		//1本地 2后台
		if(Switchs.cz_item_local == 1)
		{
			//zhifubao
			if(Switchs.cz_item_zfb == 1)
			{
				cornerListView.setOnItemClickListener(new OnItemClickListener() {//列表项单击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();	
						// Position 0 needs a bound phone number. The length is checked again after
						// FilesUtil.InitSettingsFile, and only if it is still 0 is the bind tip
						// shown and no screen started.
						if(position == 0 )
						{
							if(Common.iMyPhoneNumber.length() == 0){
								FilesUtil.InitSettingsFile(getApplicationContext(),0);
							}
							if(Common.iMyPhoneNumber.length() == 0){
								String tip = getApplicationContext().getString(R.string.app_tip_bangding);
								Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
							}else{
								Bundle bundle = new Bundle();
								bundle.putString("m_mtype", "3");
								bundle.putString("m_title", getString(R.string.app_chongzhika_3));
								bundle.putString("phoneNum", Common.iMyPhoneNumber);
								intent.putExtra("key", bundle);
								intent.setClass(ChongZhiListActivity.this,ChongzhiIPCardActivity.class);
								startActivity(intent);
							}
						}else if(position == 1)
						{
							// Positions 1 to 3 all open ChongzhiActivity with the same bundle keys
							// and differ only in m_mtype and title. m_type, m_money, m_destmoney
							// and m_url are passed as blank strings rather than left out.
							intent.setClass(ChongZhiListActivity.this,ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "1");
							bundle.putString("m_type", "");
							bundle.putString("m_title", getString(R.string.app_chongzhika_1));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}else if(position == 2)
						{	
							intent.setClass(ChongZhiListActivity.this,ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "2");
							bundle.putString("m_type", "");
							bundle.putString("m_title", getString(R.string.app_chongzhika_2));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}else if(position == 3)
						{	
							intent.setClass(ChongZhiListActivity.this,ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "4");
							bundle.putString("m_type", "");
							bundle.putString("m_title", getString(R.string.app_chongzhika_4));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}
					}
				});
			}else  //no zhifubao
			{
				//列表项单击事件
				cornerListView.setOnItemClickListener(new OnItemClickListener() {

					// Used with the four-entry menu, with the same position mapping as the branch
					// above.
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();	
						if(position == 0 )
						{
							if(Common.iMyPhoneNumber.length() == 0){
								FilesUtil.InitSettingsFile(getApplicationContext(),0);
							}
							if(Common.iMyPhoneNumber.length() == 0){
								String tip = getApplicationContext().getString(R.string.app_tip_bangding);
								Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
							}else{
								Bundle bundle = new Bundle();
								bundle.putString("m_mtype", "3");
								bundle.putString("m_title", getString(R.string.app_chongzhika_3));
								bundle.putString("phoneNum", Common.iMyPhoneNumber);
								intent.putExtra("key", bundle);
								intent.setClass(ChongZhiListActivity.this,ChongzhiIPCardActivity.class);
								startActivity(intent);
							}
						}else if(position == 1)
						{	
							intent.setClass(ChongZhiListActivity.this,ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "1");
							bundle.putString("m_type", "");
							bundle.putString("m_title", getString(R.string.app_chongzhika_1));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}else if(position == 2)
						{	
							intent.setClass(ChongZhiListActivity.this,ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "2");
							bundle.putString("m_type", "");
							bundle.putString("m_title", getString(R.string.app_chongzhika_2));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}else if(position == 3)
						{	
							intent.setClass(ChongZhiListActivity.this,ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("m_mtype", "4");
							bundle.putString("m_type", "");
							bundle.putString("m_title", getString(R.string.app_chongzhika_4));
							bundle.putString("m_money", "");
							bundle.putString("m_destmoney", "");
							bundle.putString("m_url", "");
							intent.putExtra("key", bundle);
							startActivity(intent);
						}
					}
				});
			}
		}else //server
		{
			// The row position indexes payList.payList directly. postExecute sorts that list
			// before building the adapter from it, so row order and list order match. Type "3"
			// opens the IP card screen with the phone number, "8" opens OtherChongzhiActivity with
			// the entry and the whole PayListXml as extras, and any other type opens
			// ChongZhiListSubActivity.
			cornerListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Paylist pl = payList.payList.get(position);
					if(pl != null)
					{
						String title = pl.title;
						String type = pl.type;
						if(type!=null && type.equals("3")){
							if(Common.iMyPhoneNumber.length() == 0){
								FilesUtil.InitSettingsFile(getApplicationContext(),0);
							}
							if(Common.iMyPhoneNumber.length() == 0){
								// Returns before Common.back, so no transition runs when no number
								// is bound.
								Common.showErrorInfo(ChongZhiListActivity.this, R.string.app_tip_bangding).show();
								return;
							}else {
								Intent intent = new Intent();	
								Bundle bundle = new Bundle();
								bundle.putString("m_mtype", "3");
								bundle.putString("m_title", getString(R.string.app_chongzhika_3));
								bundle.putString("phoneNum", Common.iMyPhoneNumber);
								intent.putExtra("key", bundle);
								intent.setClass(ChongZhiListActivity.this,ChongzhiIPCardActivity.class);
								startActivity(intent);
							}
						}else if(type!=null && type.equals("8")){
							Intent intent = new Intent();	
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("title", title);
							intent.putExtra("key", bundle);
							intent.putExtra("paylist", pl);
							intent.putExtra("paylistXml", payList);
							intent.setClass(ChongZhiListActivity.this,OtherChongzhiActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent();	
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("title", title);
							bundle.putString("phoneNum", Common.iMyPhoneNumber);
							intent.putExtra("key", bundle);
							intent.putExtra("paylist", pl);
							intent.setClass(ChongZhiListActivity.this,ChongZhiListSubActivity.class);
							startActivity(intent);
						}
						// Runs after whichever screen was started, for every non-null entry.
						Common.back(ChongZhiListActivity.this, 0);
					}
				}
			});
		}
	}

	
	
	/**
	 * Loads the cached file under HUAN_CUN_IMAGE1/chongzhi/ into the banner, shows the bar and
	 * wires the close button. It binds the image's click handler to the current adsBean, so
	 * adsBean must already be assigned.
	 */
	private void showGGImg(String path) {
		Common.setImageViewBg(guanggao_tupian, Common.HUAN_CUN_IMAGE1+
				"/chongzhi/", path);
		gg_title.setVisibility(View.VISIBLE);  
		guanggao_tupian_close.setOnClickListener(this);
		imageViewClick(ChongZhiListActivity.this,guanggao_tupian,adsBean);
	}
	
	/**
	 * Builds one row map per name id. The "title" and "img" keys are bound to R.id.title and
	 * R.id.img in more_list_item, so a five-name array gives five rows.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray,int[] imageResourceArray )
	{
		ArrayList<HashMap<String,Object>>data = new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<menuNameArray.length;i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			String title =  getApplicationContext().getString(menuNameArray[i]);
			map.put("title", title);
			map.put("img", imageResourceArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data, R.layout.more_list_item,new String[]{"title","img"},new int[]{R.id.title,R.id.img});
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// When the cached ad file exists, it is parsed with AdBeanHander. The list used afterwards
		// is read from YaloeApplication.getInstance().data on the next line.
		if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE2 + "guanggao.xml")){
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.HUAN_CUN_IMAGE2 + "guanggao.xml");
			new AdBeanHander().getAdItems(Result);
		}
		data = YaloeApplication.getInstance().data;
		//1本地 2联网
		if(Switchs.cz_item_local == 1){
			if(Switchs.cz_item_zfb == 1){//加载支付宝
				cornerListView.setAdapter(getMenuAdapter(menu_name_array_01,menu_image_array_01));
			}else{
				cornerListView.setAdapter(getMenuAdapter(menu_name_array,menu_image_array));
			}
			itemClick();
		}else{
			// Server mode reloads only when payList is null, so a list already loaded by an
			// earlier resume or by postExecute is kept. The cached list.xml is shown right away
			// only if it parses with code "0" and a non-null list. itemClick is not called on this
			// path, so row taps get their listener once postExecute handles request type 15.
			if(payList == null){
				if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE2 + "list.xml")){
					payList = null;
					payList = new PayListXml();
					String Result = "";
					try {
						InputStream inputStream = new FileInputStream(new File(Common.HUAN_CUN_IMAGE2 + "list.xml"));
						Result = FilesUtil.convertStreamToString(inputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					payList.doParse(Result);
					if(payList != null && payList.code !=null && payList.code.equals("0") && payList.payList!=null){
						SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(payList.payList,ChongZhiListActivity.this,R.layout.more_list_item01);
						cornerListView.setAdapter(adapter);
					}
				}
				// Called whether or not a cached list was found.
				submitPayList();
			}
		}
		
		
		if(isLoaded){
			// Ad selection runs only while the chongzhi cache directory exists. One match is used
			// directly. With several, Random.nextInt(size) picks an index; for example, 3 matches
			// give index 0, 1 or 2. With no match, noImageShow falls back to bundled images.
			if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE1 +"/chongzhi/")){
				if(data != null && data.size() > 0 ){
					chongzhiData.clear();
					for(int i = 0 ; i < data.size() ; i++){
						if("3".equals(data.get(i).getType()) && "1".equals(data.get(i).getStype())){
							chongzhiData.add(data.get(i));
						}
					}
					if(chongzhiData != null && chongzhiData.size() > 0 ){
						if(chongzhiData.size() == 1 && chongzhiData.get(0) != null){
							adsBean = chongzhiData.get(0);
							showGGInfo(adsBean);
						}else{
							adsBean = chongzhiData.get(new Random().nextInt(chongzhiData.size()));
							if(adsBean != null){
								showGGInfo(adsBean);
							}else{
								noImageShow();
							}
						}
					}else{
						noImageShow();
					}
				}else{
					noImageShow();
				}
			}else{
				// With no cache directory but some ad data, this broadcasts "com.vkoov.gg.data"
				// with weizhi 3 and loaded "undone", then shows a bundled image.
				if(data != null && data.size() > 0 ){
					Intent No_Image = new Intent("com.vkoov.gg.data");
					No_Image.putExtra("weizhi", 3);
					No_Image.putExtra("loaded", "undone");
					sendBroadcast(No_Image);
				}
				noImageShow();
			}
		}
	}

	/**
	 * Finds the cached image for the ad. It takes the imgurl text after the last '/', drops its
	 * last 4 characters, hashes the rest with Common.md5, and looks for a cached path containing
	 * that hash. For example, ".../banner.png" gives "banner.png", then "banner", then
	 * md5("banner"). The length > 4 check keeps at least one character after the cut. Every failed
	 * step ends in noImageShow.
	 */
	private void showGGInfo(AdBean adsBean) {
		List<String> path = FilesUtil.getDATAPath(this, Common.HUAN_CUN_IMAGE1+"/chongzhi/");
		if(path != null && path.size() > 0){
			if(path.size() == 1 && path.get(0) != null){
				if(adsBean.getImgurl() != null && adsBean.getImgurl().length() > 0 && adsBean.getImgurl().contains("/")){
					String bean_name = adsBean.getImgurl().substring(adsBean.getImgurl().lastIndexOf("/")+1);
					if(bean_name != null && bean_name.length() > 4){
						bean_name = Common.md5(bean_name.substring(0, bean_name.length()-4));
						if(path.get(0).contains(bean_name)){
							showGGImg(path.get(0));
						}else{
							noImageShow();
						}
					}else{
						noImageShow();
					}
				}else{
					noImageShow();
				}
			}else{
				if(adsBean.getImgurl() != null && adsBean.getImgurl().length() > 0 && adsBean.getImgurl().contains("/")){
					String bean_name = adsBean.getImgurl().substring(adsBean.getImgurl().lastIndexOf("/")+1);
					if(bean_name != null && bean_name.length() > 4){
						bean_name = Common.md5(bean_name.substring(0, bean_name.length()-4));
						String bean_img_name = null;
						// With several cached files, the loop does not stop at a match, so the
						// last path containing the hash wins.
						for(int i=0 ; i< path.size();i++){
							if(path.get(i).contains(bean_name)){
								bean_img_name = path.get(i);
							}
						}
						if(bean_img_name != null && bean_img_name.length() > 0){
							showGGImg(bean_img_name);
						}else{
							noImageShow();
						}
					}else{
						noImageShow();
					}
				}else{
					noImageShow();
				}
			}
		}else{
			noImageShow();
		}
	}

	/**
	 * Fallback banner taken from bundled assets. One file is used directly, and with several, one
	 * is chosen at random. With no assets, the ad bar is hidden.
	 */
	private void noImageShow() {
		List<String> image = FilesUtil.getAssetsPath(this,"image/chongzhi");
		if(image != null && image.size() > 0){
			Bitmap bitmap = null;
			if(image.size() == 1){
				bitmap = FilesUtil.getAssets(this, "chongzhi/"+image.get(0));
			}else{
				bitmap = FilesUtil.getAssets(this, "chongzhi/"+image.get(new Random().nextInt(image.size())));
			}
			guanggao_tupian.setBackgroundDrawable(Common.bitmap2drawable(bitmap));
		}else{
			gg_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts on the ad's opentype. "2" opens INsideWebActivity, "3" opens the URL with ACTION_VIEW,
	 * "4" calls submitDownloadAPK, and "5" does nothing. Only "2" and "3" report a click through
	 * CountTotal with 2. Common.back runs for every non-null bean, whatever its opentype.
	 */
	private void imageViewClick(final Activity activity, ImageView iv,
			final AdBean bean) {
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bean != null) {
					if (bean.getOpentype() != null && bean.getOpentype().equals("2")) {
						CountTotal(bean.getType(), bean.getId(), 2);
						Intent it = new Intent(activity, INsideWebActivity.class);
						it.putExtra("title", bean.getTitle());
						it.putExtra("url", bean.getUrl());
						startActivity(it);
					} else if (bean.getOpentype() != null && bean.getOpentype().equals("3")) {
						CountTotal(bean.getType(), bean.getId(), 2);
						if(bean.getUrl()!=null && bean.getUrl().length()>7){
							Uri uri = Uri.parse(bean.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}else{
							Common.showErrorInfo(activity, getString(R.string.gg_dizhi_error)).show();
						}
					} else if (bean.getOpentype() != null && bean.getOpentype().equals("4")) {
						if(bean.getUrl()!=null && bean.getUrl().length()>7){
							submitDownloadAPK(bean.getUrl());
						}else{
							Common.showErrorInfo(activity, getString(R.string.gg_dizhi_error)).show();
						}
					} else if (bean.getOpentype() != null && bean.getOpentype().equals("5")) {
						
					}
					Common.back(activity, 0);
				}
			}
		});
	}
	
	@Override
	public void postExecute(String Result) {
		// The dialog is dismissed first. An empty Result is then ignored for every request type.
		dismissDialog();
		if (!"".equals(Result) && Result.length() != 0) {
			if(request_type==15)//支付类别
			{
				if(Result != null &&  Result.length() > 0 )
				{
					// Request type 15 sets server mode before parsing. If parsing fails (code not
					// "0" or no list), it resets to 1 and shows the local menu instead. On
					// success, the list is sorted, shown and written to list.xml, which onResume
					// reads on a later visit.
					Switchs.cz_item_local = 2;
					payList = null;
					payList = new PayListXml();
					payList.doParse(Result);
					if(payList!=null && payList.code !=null && payList.code.equals("0") && payList.payList!=null){
						Collections.sort(payList.payList);
						SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(payList.payList,ChongZhiListActivity.this,R.layout.more_list_item01);
						cornerListView.setAdapter(adapter);
						FilesUtil.writeCZList2Xml(Result, Common.HUAN_CUN_IMAGE2 + "list.xml");
					}else{
						Switchs.cz_item_local = 1;
						//加载支付宝
						if(Switchs.cz_item_zfb == 1){
							cornerListView.setAdapter(getMenuAdapter(menu_name_array_01,menu_image_array_01));
						}else{
							cornerListView.setAdapter(getMenuAdapter(menu_name_array,menu_image_array));
						}
					}
					// Reports the banner display once. Clearing isLoaded stops later onResume
					// calls from picking a different ad.
					if(isCount && adsBean!=null){
						CountTotal(adsBean.getType(), adsBean.getId(), 1);
						isCount = false;
						isLoaded = false;
					}
				}else{
					Switchs.cz_item_local = 1;
					//加载支付宝
					if(Switchs.cz_item_zfb == 1){
						cornerListView.setAdapter(getMenuAdapter(menu_name_array_01,menu_image_array_01));
					}else{
						cornerListView.setAdapter(getMenuAdapter(menu_name_array,menu_image_array));
					}
				}
				// Called after either adapter is set, so the listener matches the rows now shown.
				itemClick();
			}else if(request_type==7){
				// Request type 7 parses the reply into TestHander and returns early when the
				// parsed Help is null or has no code.
				if(!StringUtils.isNull(Result))
				{
					testHander = new TestHander();
					ParseXmlTools.XmlParse(Result, testHander);
					if (testHander!=null)
					{
						Help help= testHander.getParsedData();
						if(help==null||StringUtils.isNull(help.getCode()))
						  return;
						else {
							ParseXmlTools.XmlParse(Result, testHander);
						}
					}
				}
			}else if(request_type==9){
				// Request type 9 marks the download as finished, reports it for the current ad
				// with CountTotal 3, and then installs apk_file.
				isDownloadFinish = true;
				if(adsBean!=null){
		    		CountTotal(adsBean.getType(), adsBean.getId(), 3);
		    	}
		    	Common.installApk(ChongZhiListActivity.this, apk_file); //安装apk
			}
		}
	}

	/**
	 * Handles only the banner close button. Clearing isCount keeps postExecute from sending the
	 * display report after the bar is closed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanggao_tupian_close:
			gg_title.setVisibility(View.GONE);
			isClose = false;
			isCount = false;
			break;
		default:
			break;
		}
	}

}
