/*
 * Builds a member screen with a title, the stored phone number and balance, a self-advancing ad
 * pager with position dots, and a grid of four fixed actions followed by app links. onResume fills
 * the pager with the application's ads of type "4" and stype "1" when the ad image directory
 * exists, and otherwise with one placeholder page; it then refills the grid. onStart starts a
 * background timer that advances currentItem and passes it to a main-thread Handler, and onStop
 * shuts that timer down. Ad and grid clicks check the network, may report a count through
 * CountTotal, then open an activity, a browser or an APK download. postExecute handles replies to
 * binding and download requests.
 */
package com.evnonor.hb.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teffy.viewpager.tools.AsyncImageLoader;
import com.teffy.viewpager.tools.AsyncImageLoader.ImageCallBack;
import com.teffy.viewpager.tools.FileCache;
import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.INsideWebActivity;
import com.evnonor.R;
import com.evnonor.YaloeApplication;
import com.evnonor.adapter.ViewPagerAdapter;
import com.evnonor.parse.test.AdBean;
import com.evnonor.parse.test.AdBeanHander;
import com.evnonor.parse.test.AppBean;
import com.evnonor.parse.test.BangDing;
import com.evnonor.parse.test.BangDingHander;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class MembershipActivty extends BaseActivity implements OnPageChangeListener {
	private int page= 0;
	
	/**
	 * Index of the dot that is highlighted now, so the next page selection can reset that dot
	 * before highlighting the new one.
	 */
	private  int oldPosdition = 0;
	private TextView index_left_tx2;
	private TextView index_center_tx2;
	private LinearLayout.LayoutParams params;
	private  ViewPagerAdapter01 adapter;
	LayoutInflater inflater;
	Bitmap defaultbmp;
	private RelativeLayout setting_user_icon_ly;
	private TextView setting_user_phone;
	private TextView setting_user_id;
	private GridView setting_gridView;
	int menu_name_array1_01[] = {R.string.new_zhengquhuafei_00,R.string.more_title_3,R.string.app_chongzhika_20,R.string.more_title_10};
	int menu_image_array1_01[] = {R.drawable.cz,R.drawable.taojin,R.drawable.app_fund,R.drawable.app_super_transfer};
	int menu_name_array1[] = {R.string.new_zhengquhuafei_00,R.string.more_title_0,R.string.more_title_2,R.string.more_title_1,R.string.more_title_10};
	int menu_image_array1[] = {R.drawable.cz,R.drawable.share,R.drawable.more_make_moeny,R.drawable.app_fund,R.drawable.app_super_transfer};
//图片滑动	
	
	private  ViewPager mViewPager;  //滚动图片
	private  ViewPagerAdapter vpAdapter;
		
	//轮播	
	private AsyncImageLoader asyncImageLoader; //调用imagecache类
	private ArrayList<ImageView> images;//图片组
	private List<View> views;
	private ArrayList<View> dots;
	private  int currentItem; //当前图片的索引号
	private  ScheduledExecutorService scheduledExecutorService;	
	private AppAdapter appAdapter;//应用集合适配器
	/**
	 * Grid data: four blank entries for the fixed actions at positions 0 to 3, followed by the
	 * application's app list.
	 */
	List<AppBean> appData=null;
	/**
	 * Replaced in onResume by the application-wide ad list; the pager ads are filtered from it.
	 */
	private ArrayList<AdBean> data = new ArrayList<AdBean>();
	List<ResolveInfo> listInfo;
	private SharedPreferences sp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        position=1;
		init();
		
	}
	/**
	 * Ads shown in the pager; its order gives both the page order and the dot order. It stays null
	 * until the ad image directory has been found.
	 */
	private ArrayList<AdBean> beans = null;
	/**
	 * Comma-joined ids of the pager ads, reported once through CountTotal. It is never reset, so
	 * later resumes keep appending to it.
	 */
	private StringBuilder totalid = new StringBuilder();
	private void init() {
		setContentView(R.layout.membership_ui);
		params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		index_left_tx2 = (TextView) findViewById(R.id.index_left_tx2);
		index_left_tx2.setVisibility(View.GONE);
		index_center_tx2 = (TextView) findViewById(R.id.index_center_tx2);
		index_center_tx2.setVisibility(View.VISIBLE);
		index_center_tx2.setText(this.getString(R.string.bar_hyzq));
		inflater=getLayoutInflater();
		defaultbmp=BitmapFactory.decodeResource(getResources(),R.drawable.user_bg);

		asyncImageLoader = new AsyncImageLoader();

		mViewPager = (ViewPager)findViewById(R.id.vp_guanggao);
		// Page n lights dot n, because initDots makes one dot per bean in the same order as the
		// adapter's pages. The placeholder branch in onResume replaces this listener with the
		// activity itself.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {  //设置滑动布局事件
			
			@Override
			public void onPageSelected(int position) {
				dots.get(oldPosdition).setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosdition = position;
				currentItem = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { //arg0 位置,arg1 滚动百分比; arg2 像素的距离

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});		
	
	setting_user_icon_ly=(RelativeLayout)findViewById(R.id.setting_user_icon_ly);
	setting_user_phone = (TextView) findViewById(R.id.setting_user_phone);
	// The phone number is copied into the shared Common field so the grid click handler can test
	// it for binding.
	sp=getSharedPreferences("login",MODE_PRIVATE);
	Common.iMyPhoneNumber=sp.getString("iMyPhoneNumber", "");
	//手机号 蓝色显示

	String s=getString(R.string.bar_hyzq_01) + ":" + Common.iMyPhoneNumber;
	SpannableStringBuilder style=new SpannableStringBuilder(s);
	// Colours the first four characters of the label blue.
	style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),0,4,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	 setting_user_phone.setText(style);
	setting_user_id = (TextView) findViewById(R.id.setting_user_id);
	setting_gridView=(GridView)findViewById(R.id.setting_gridView_jifen);
	setting_gridView.setOnItemClickListener(new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		if(position==0)
		{
			// Every networked action checks connectivity first, shows an error and returns, so
			// Common.back below is skipped.
			if(!Common.detect(MembershipActivty.this))
			{
				Common.showErrorInfo(MembershipActivty.this, R.string.net_con_error).show();
				return;
			}	
				Common.startTargetActivity(MembershipActivty.this, ChongZhiListActivity.class);
 	    }
		else if(position==1)
		{
			if(!Common.detect(MembershipActivty.this))
			{
				Common.showErrorInfo(MembershipActivty.this, R.string.net_con_error).show();
				return;
			}	
			
			//没绑定提示绑定
			if(Common.iMyPhoneNumber.length() == 0)
				{
				FilesUtil.InitSettingsFile(getApplicationContext(),0);
				}
			if(Common.iMyPhoneNumber.length() == 0)
			{
				String tip = getApplicationContext().getString(R.string.app_tip_bangding);
				Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
				return;
			}
		
			Intent intent = new Intent();
			intent.setClass(MembershipActivty.this, BalanceActivity.class);
			startActivity(intent);
			
		}
		else if (position==2)
		{ 
		// Unlike the other actions, this one opens without a network check.
		Intent intent = new Intent();
		intent.setClass(MembershipActivty.this, WeiBoActivity.class);
		startActivity(intent);	
		}
		else if (position==3)
		{
		if(!Common.detect(MembershipActivty.this))
		{
			Common.showErrorInfo(MembershipActivty.this, R.string.net_con_error).show();
			return;
		}	
			
			String VUrl = getApplicationContext().getString(R.string.app_wap_url);
			Uri uri = Uri.parse(VUrl);
			Intent it_download = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it_download);
		   }
		else
		{
			if(!Common.detect(MembershipActivty.this))
			{
				Common.showErrorInfo(MembershipActivty.this, R.string.net_con_error).show();
				return;
			}
			// Positions 4 and up reach the application's app entries, because the first four list
			// slots are placeholders; position 4 gives the first real app.
			String url = appData.get(position).getUrl();
			if(url !=null && (url.startsWith("http://")||url.startsWith("https://")))
			{
				Uri uri = Uri.parse(url.replaceAll("#","&"));
				Intent it_download = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it_download);				
			}
			else{
				Common.showErrorInfo(MembershipActivty.this, R.string.gg_dizhi_error).show();
			}
		  }
		// Runs after each branch that did not return early, including the invalid-address branch.
		Common.back(MembershipActivty.this, 1);
		}
	});
	}
		
		/**
		 * Lists every installed activity that has a launcher entry, through a MAIN/LAUNCHER intent
		 * query.
		 */
		public List<ResolveInfo> getInstallAPK()
		{
			Intent i_get = new Intent(Intent.ACTION_MAIN,null);
			i_get.addCategory(Intent.CATEGORY_LAUNCHER);
			
		  return getPackageManager().queryIntentActivities(i_get,0);
		}
	protected void onResume() {
		super.onResume();
		// Refreshes the settings before reading the balance. A non-empty stored "iBALANCE" wins
		// over Common.iBALANCE.
		FilesUtil.InitSettingsFile(MembershipActivty.this,0);
		String iBALANCE="";
		if(!sp.getString("iBALANCE", "").equals("")){
			iBALANCE=sp.getString("iBALANCE", "");
		}else{
			iBALANCE=Common.iBALANCE;
		}
		
		  String ss=getString(R.string.app_hyjf) + iBALANCE + getString(R.string.balance_20);
		  SpannableStringBuilder SpannableString=new SpannableStringBuilder(ss);
		  SpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),0,4,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		setting_user_id.setText(SpannableString);
		setting_user_icon_ly.setBackgroundResource(R.drawable.user_balloon01);
		
		// When the cached ad XML exists, the list is cleared and the XML is handed to
		// AdBeanHander; the line after that takes the list from the application instance.
		if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE2+"guanggao.xml")){
			data.clear();
			
			//解析广告图片
			
			String Result = FilesUtil.ChangeFiletoString(Common.HUAN_CUN_IMAGE2+"guanggao.xml");
			AdBeanHander adbanhader = new AdBeanHander();
			adbanhader.getAdItems(Result);
		}
		data=YaloeApplication.getInstance().data;
		if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE1 + "/jifen/")){
			beans = new ArrayList<AdBean>();
			for (int i = 0; i < data.size(); i++) {
				// Keeps only ads whose type is "4" and stype is "1", the ones meant for this
				// screen.
				if ("4".equals(data.get(i).getType())&& "1".equals(data.get(i).getStype())) {
					beans.add(data.get(i));
				}
			}
			images = new ArrayList<ImageView>();

			for(int i=0;i<beans.size();i++){
				ImageView imageView=new ImageView(this);
				images.add(imageView);
				// For ids 12 and 15 this builds "12,15,"; the trailing comma is cut before
				// reporting.
				totalid.append(beans.get(i).getId()+",");
			}
			
			// isLoaded drops to false after the first report, so the view count is sent at most
			// once for each activity instance.
			if(images.size()==beans.size() && totalid!=null && totalid.length()>0&&!totalid.equals("")&&isLoaded){
				String countIds = totalid.substring(0, totalid.length()-1).toString();
				CountTotal("4", countIds, 1);
				isLoaded = false;
			}
			// Dots are built before the adapter is set, so the page listener always finds a dot
			// for each page.
			initDots();
			
			adapter =new ViewPagerAdapter01();
			  mViewPager.setAdapter(adapter);
		}
		else{
			// With no ad image directory but ads present, a broadcast asks for position 4's ads,
			// marked "undone"; meanwhile the pager shows one user_bg page.
			if(data != null && data.size()>0){
				Intent intent = new Intent("com.vkoov.gg.data");
				intent.putExtra("weizhi", 4);
				intent.putExtra("loaded", "undone");
				sendBroadcast(intent);
			}	
			views=new ArrayList<View>();
			View view=new View(this);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.user_bg);
			views.add(view);
			
			vpAdapter=new ViewPagerAdapter(views);
			mViewPager.setAdapter(vpAdapter);
			// From here on page changes only update currentItem through setCurDot; no dots are
			// switched.
			mViewPager.setOnPageChangeListener(this);
		}
		
		// Recreated on each resume. The timer uses it only in the placeholder case, where beans is
		// null.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				mViewPager.setCurrentItem(currentItem);
			}
		};

		
		
		//更多应用
		appData=new ArrayList<AppBean>();
		// These four blank entries keep grid positions 0 to 3 lined up with the fixed actions in
		// the click handler.
		for (int i = 0; i < 4; i++) {
			appData.add(new AppBean());
		}
		appData.addAll(YaloeApplication.getInstance().appData);
		appAdapter = new AppAdapter(MembershipActivty.this, appData);
		setting_gridView.setAdapter(appAdapter);    
		appAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 获取Assets中的图片
	 */
	private ImageView iv = null;
	/**
	 * Loads every asset listed under name, reading each from dirpath plus its file name, as a
	 * full-size FIT_XY page in views. An empty or null listing adds a single user_bg page. views
	 * must already exist.
	 */
	private void getAssetsImage(String dirpath,String name){
	    List<String> images = FilesUtil.getAssetsPath(this, name);
	    if(images != null && images.size()>0){
	    	for(int j=0;j<images.size();j++){
	    		 iv=new ImageView(this);
	 			iv.setLayoutParams(params);
	 			iv.setScaleType(ScaleType.FIT_XY);
		    	 Bitmap bm = FilesUtil.getAssets(this, dirpath+images.get(j));
		    	iv.setImageBitmap(bm);
		    	views.add(iv);
		    }
	    }
	    else{
   		 iv=new ImageView(this);
   		 iv.setBackgroundResource(R.drawable.user_bg);
	    	views.add(iv);	
	    }
	}	


   @Override
  protected void onStart() {
	   super.onStart();
	  //2秒后开始，每隔3秒切换一张图片
	  scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  //初始化
	  // A new executor is made on every start, because onStop shuts the old one down and a
	  // shut-down executor cannot take new tasks. The first switch comes after 2 seconds and later
	  // ones every 3 seconds.
	  scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 3, TimeUnit.SECONDS);
}
	
protected void onPause() {
	super.onPause();

}
@Override
protected void onStop() {
	super.onStop();
	scheduledExecutorService.shutdown();
}

   private class ViewPagerTask implements Runnable
   {
	@Override
	public void run() {
		if(beans!=null&&beans.size()>0){
			// Wraps around; with 3 ads, index 2 becomes 0. The pager is moved only through a
			// Handler, because the task runs off the main thread.
			currentItem = (currentItem+1)%beans.size();
		    mHandler.obtainMessage().sendToTarget();	
		}else{
			  // Placeholder mode uses views.size(), which is 1 there, so currentItem stays 0.
			  currentItem = (currentItem+1)%views.size();
			  handler.sendEmptyMessage(0);  //不能写在run（）线程中
		    } 
	    }	
    }
	private Handler mHandler = new  Handler(){
		public void handleMessage(Message msg){
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setCurrentItem(currentItem);
		}
	};
	Handler handler;
//   显示点
	ImageView iv_image;
	/**
	 * Rebuilds the dot row from scratch, one inflated dot per pager ad, each tagged with its ad.
	 * It must run after beans is filled.
	 */
	private void initDots() {
		LinearLayout  ll_vp_point = (LinearLayout ) findViewById(R.id.ll_vp_point);
		dots = new ArrayList<View>();
		dots.clear();
		ll_vp_point.removeAllViews();

		
		for (int i = 0; i < beans.size(); i++) {
			iv_image = (ImageView) inflater.inflate(R.layout.item_dots, null);
			iv_image.setTag(beans.get(i));
			ll_vp_point.addView(iv_image);
			dots.add(iv_image);
		}
	}
	
	//滑动图片
	private class ViewPagerAdapter01 extends PagerAdapter
	{

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getCount() {
		// One page per filtered ad; beans must not be null once this adapter is set.
		return beans.size() ;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	@Override
	public Object instantiateItem(View view, int position) {
			// 滚动的广告
		final AdBean item = beans.get(position); 
		View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
		final ImageView imageView = (ImageView)imageLayout.findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar)imageLayout.findViewById(R.id.loading);
		
		
		final String imgurl = item.getImgurl();
		// The tag lets the load callback find this exact image view by its URL.
		imageView.setTag(imgurl);	
		
		imageView.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
		if(item!=null){
			// Open type "2" opens the built-in browser, "3" the external browser, "4" downloads an
			// APK and "5" does nothing. Types 2 and 3 record a click (mode 2) before opening.
			if(item.getOpentype()!=null && item.getOpentype().equals("2")){//内置浏览器打开
				if(!Common.detect(MembershipActivty.this))
				{
					Common.showErrorInfo(MembershipActivty.this, R.string.net_con_error).show();
					return;
				}
				CountTotal(item.getType(), item.getId(),2);
				if(item.getUrl()!=null && item.getUrl().length()>7){
					Intent it = new Intent(MembershipActivty.this,INsideWebActivity.class);
					it.putExtra("title", item.getTitle());
					it.putExtra("url", item.getUrl());
					startActivity(it);
				}else{
					Common.showErrorInfo(MembershipActivty.this, getString(R.string.gg_dizhi_error)).show();
				}
			}
			else if(item.getOpentype()!=null && item.getOpentype().equals("3")){//外部浏览器打开
				
				if(!Common.detect(MembershipActivty.this))
				{
					Common.showErrorInfo(MembershipActivty.this, R.string.net_con_error).show();
					return;
				}
				CountTotal(item.getType(), item.getId(),2);
				if(item.getUrl()!=null && item.getUrl().length()>7){
					Uri uri = Uri.parse(item.getUrl());
					Intent it_waibu = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it_waibu);
				}else{
					Common.showErrorInfo(MembershipActivty.this, getString(R.string.gg_dizhi_error)).show();
				}
			}
			else if(item.getOpentype() !=null && item.getOpentype().equals("4")){//APK下载
				submitDownloadAPK(item.getUrl());
			}
			else if(item.getOpentype()!=null && item.getOpentype().equals("5")){
				
			}
			// Runs for every open type, including ones that matched no branch.
			Common.back(MembershipActivty.this, 1);
		}
	}
	});

	// When online the file cache is tried first, then the async loader. When offline only the file
	// cache is used, with a default image otherwise.
	if(Common.detect(MembershipActivty.this)){
	
	Bitmap cacheBmp = FileCache.getInstance().getBmp(imgurl);
	if(cacheBmp!=null){
		imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
		imageView.setImageBitmap(cacheBmp);
		progressBar.setVisibility(View.INVISIBLE);
	}else{
		
		  // The loader returns a drawable it already holds, or null. The callback runs later with
		  // the loaded drawable; it saves the bitmap to the file cache and shows it.
		  Drawable cacheImg = asyncImageLoader.loaDrawable(imgurl, new ImageCallBack() {
			 public void imageLoaded(Drawable imageDrawable) {
				Bitmap bm = drawToBmp(imageDrawable);
				FileCache.getInstance().savaBmpData(imgurl, bm);
				ImageView image = null;
				if(bm!=null){
					// findViewWithTag on the view itself returns that view when its tag matches
					// imgurl.
					image = (ImageView)imageView.findViewWithTag(imgurl); 
					image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));  
				}
				if(image!=null){
					if(isWifi(MembershipActivty.this)){
						image.setImageBitmap(bm);
						progressBar.setVisibility(View.INVISIBLE);
					}
					else{
						if(bm!=null){
							image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));  
							image.setImageBitmap(bm);
							// Off Wi-Fi the late-loaded bitmap is drawn unscaled with MATRIX; on
							// Wi-Fi the layout's scale type is kept.
							image.setScaleType(ScaleType.MATRIX);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				}
			 }
		 });
		 // A null result means the image is still loading, so the default bitmap shows until the
		 // callback replaces it.
		 if(cacheImg == null){
			 imageView.setImageBitmap(defaultbmp);
		 }else{
			 if(isWifi(MembershipActivty.this)){
				 Bitmap bmp = drawToBmp(cacheImg);
				 imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));  
				 imageView.setImageBitmap(bmp);
			 }else{
				 	imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT)); 
				 	Bitmap bmp = drawToBmp(cacheImg);
					imageView.setImageBitmap(bmp);
			}
			progressBar.setVisibility(View.INVISIBLE);
		 }
		}
	}
	else{
		Bitmap cacheBmp = FileCache.getInstance().getBmp(imgurl);
		if(cacheBmp!=null){
			ImageView bmpImage = (ImageView)imageView.findViewWithTag(imgurl);
			bmpImage.setScaleType(ScaleType.FIT_XY);
			bmpImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT)); 
			bmpImage.setImageBitmap(cacheBmp);
			progressBar.setVisibility(View.INVISIBLE);
		}else{
			// Offline with no cached file, a background image-loading service is started and the
			// default bitmap is shown.
			startService(new Intent("com.vkoov.service.LoadImgService").setPackage(getPackageName()));
			imageView.setImageBitmap(defaultbmp);	
			progressBar.setVisibility(View.GONE);
		}
	}
	((ViewPager) view).addView(imageLayout, 0);
	return imageLayout;
}
   }
@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
		}	
		/**
		 * Used only in the placeholder pager mode; it records the page so the timer continues from
		 * it.
		 */
		private void setCurDot(int position) {
			currentItem=position;
	}
		
		private boolean isLoaded = true;//表示是否已经调用接口记录
		@Override
		public void postExecute(String Result) {
			dismissDialog();
			// An empty reply is ignored once the progress dialog has been dismissed.
			if("".equals(Result) || Result.length()==0)
				return;
			
			// Type 7 parses a binding reply, whose code is only checked with isNull. Type 9 marks
			// the download finished and installs apk_file.
			if(request_type == 7){
				BangDingHander bangDingHander=new BangDingHander();
				ParseXmlTools.XmlParse(Result, bangDingHander);
				if(bangDingHander!=null){
					BangDing bangDing=bangDingHander.getParsedData();
					if(bangDing!=null){
						StringUtils.isNull(bangDing.getCode());
					}
				}
			}
			else if(request_type == 9){
				isDownloadFinish = true;
				Common.installApk(MembershipActivty.this, apk_file);//安装应用
			}
		
		}
	/**
	 * 检测当前的网络连接是否是wifi
	 */
   public boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
	  // Only the active network counts, and only when its type name is exactly "WIFI"; with no
	  // active network the result is false.
	  if (activeNetInfo != null 
	    && activeNetInfo.getTypeName().equals("WIFI")) 
	  {  
	   return true;  
	  }  
	  return false;  
	 }
   
   public Bitmap drawToBmp(Drawable d){
		Bitmap bm = null;
		if(d!=null){
			// Any non-null drawable passed here must be a BitmapDrawable; null returns null.
			BitmapDrawable bd = (BitmapDrawable) d;
			bm = bd.getBitmap();
		}
		 return bm;
   }
}
