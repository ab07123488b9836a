/*
 * Downloads ad images into per-screen cache folders. onCreate registers the receiver and takes the
 * application's ad list. Unless every home-screen image is already cached, it starts a worker
 * thread that posts only the ad at data_index to the handler, which picks a subfolder by ad type
 * and calls AsyncImageLoader. Later images are requested one per broadcast whose "loaded" extra is
 * "undone" or "done", and data_index, state and guding_data are shared by the thread and the
 * receiver.
 */
package com.evnonor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ImageView;

import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.YaloeApplication;
import com.evnonor.ads.AsyncImageLoader;
import com.evnonor.parse.test.AdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告下载图片处理
 * 
 */
public class LoadImgService extends Service {
	public static final String ACTION = "com.vkoov.service.LoadImgService";
	private static final String ACTION_GG_DATE = "com.vkoov.gg.data";

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the service; what is the ad type, obj the image URL, and types other than 1, 2, 3, 4 and 6
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:					//首页
				loadImgPath(Common.HUAN_CUN_IMAGE1+"/home/", (String)msg.obj,1);
				break;
			case 2:					//联系人下载的图片保存位置
				loadImgPath(Common.HUAN_CUN_IMAGE1+"/contacts/", (String)msg.obj,2);
				break;
			case 3:					//充值界面下载的图片保存位置
				loadImgPath(Common.HUAN_CUN_IMAGE1+"/chongzhi/", (String)msg.obj,3);
				break;
			case 4:					//积分任务下载的图片保存位置
				loadImgPath(Common.HUAN_CUN_IMAGE1+"/jifen/", (String)msg.obj,4);
				break;
			case 6:					//来电回拨界面下载的图片保存位置
				loadImgPath(Common.HUAN_CUN_IMAGE1+"/callback/", (String)msg.obj,6);
				break;
			default:
				break;
			}
		}
	};

	Thread thread = null;
	Runnable xiazai = null;
	private ArrayList<AdBean> data = null;	// 广告数据，含图片路径和类型
	private Bitmap bitmap = null;
	public static boolean IsLoadData = false;
	public static int loadNum = 0;
	
	DADABroadcastReceiver receiver = null;
	private String state = "";
	private List<String> tempData = null;	

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new DADABroadcastReceiver();
		IntentFilter filter = new IntentFilter(ACTION_GG_DATE);
		registerReceiver(receiver, filter);
	   
		data= YaloeApplication.getInstance().data ;  //得到 广告数据
		tempData = new ArrayList<String>();	
		
		//收集首页广告图片保存后的文件名，检查本地是否已全部存在
		if(data.size()>0){		
		 // Sorts the application's list in place, so data_index follows this order.
		 Collections.sort(data); 
		 for(int j=0;j<data.size();j++){
		    if(data.get(j).getType().equals("1")){
		     String imgs =data.get(j).getImgurl(); 
		     if(imgs.contains("/")){
		       // Example: a URL ending in "/a/pic.png" gives "pic.png", then "pic", and the
		       // expected file is Common.md5("pic") plus ".jpg".
		       String imgname = imgs.substring(imgs.lastIndexOf("/")+1);  //从后开始截取
		       if(imgname.contains(".")){
		         String imgnames= imgname.substring(0, imgname.lastIndexOf("."));
		         tempData.add(Common.md5(imgnames)+".jpg");
		       }
		     }
		    }
		 }
		}
		System.out.println("----------111"+tempData.size()); //服务器上的
		List<String> os = FilesUtil.getDATAPath(this,Common.HUAN_CUN_IMAGE1+"/home/");	//本地存在的
        // Loading starts if either list is empty or any expected name is missing locally.
        if(os.size()>0&&tempData.size()>0){
         if(!os.containsAll(tempData)){
         	openThreadLoading();         
         }
        }else{
         openThreadLoading();
        }
	}

	/**
	 * 根据消息和广告传过来的类型，进行图片的加载和保存
	 * 
	 */
	private int data_index = 0;
	private void loadingImages() {
		try {
			// Sends one ad only, the first at startup; a non-numeric type throws and is caught
			// below.
			if (data != null && data.size() > data_index) {
				AdBean adb = data.get(data_index);
				if (adb == null || adb.getType() == null) {

				} else {
					int what = Integer.parseInt(adb.getType());
					RunTohandler(what,adb);
				}
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void RunTohandler(int what,AdBean bean){
		if (bean == null || bean.getImgurl() == null|| bean.getImgurl().length() <= 0) {
		} else {
			Message message = Message.obtain();
			message.what = what;
			message.obj = bean.getImgurl();
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}
	
	
	
	/**
	 * 加载保存
	 * 
	 * @param filePath
	 * @param ImgUrl
	 * @param adType(1是首页，2是联系人界面，3是充值界面，4是积分界面，6是来电回拨界面)
	 */
	private void loadImgPath(String filePath, String ImgUrl, int adType) {
		if (filePath == null || ImgUrl == null) {
			return;
		}
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// Each call passes a fresh ImageView and keeps the returned Bitmap in the field.
		bitmap = asyncImageLoader.loadBitmap(adType, this, filePath, new ImageView(this), ImgUrl, new AsyncImageLoader.ImageCall_Back() {
					@Override
					public void imageLoad() {
	
					}
				});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void openThreadLoading() {
		if(data.size()>0){
		xiazai = new Runnable() {
			@Override
			public void run() {
				loadingImages();
			}
		};
		thread = new Thread(xiazai);
		thread.start();
	  }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	class DADABroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (strAction != null) {
				if (strAction.equals(ACTION_GG_DATE)) {
					int weizhu = intent.getIntExtra("weizhi", -1);
					String lod = intent.getStringExtra("loaded"); //done//undone
					
					// "undone" restarts a queue of the ads whose type equals the weizhi extra as
					// text (weizhi 3 matches "3", a missing extra gives -1), sends its first item
					// and leaves data_index at 1.
					if (lod != null && lod.equals("undone")) {
						state = lod;
						data_index =0;
						guding_data = new ArrayList<AdBean>();
						if(data!=null){							
						for(int i=0;i<data.size();i++){
						  AdBean adb = data.get(i) ;  
						  if(adb!=null){
						   String type = adb.getType();
						   if(type!=null&&type.equals(""+weizhu)){
						    guding_data.add(adb);   //图片的实体，和图片的路径
						   }
						  }
						}
						if(data_index<guding_data.size()){
							RunTohandler(weizhu, guding_data.get(data_index));
						}
						data_index++;
					}
						
												
					}
					// While state is "undone", each "done" sends the next queued ad; guding_data
					// is non-null here because state only becomes "undone" after it is built.
					if (state.equals("undone") && "done".equals(lod) && data_index<guding_data.size()) {
						 RunTohandler(weizhu, guding_data.get(data_index));
						 data_index++;
						 System.out.println("111 data的大小="+data.size()+"|data_index="+data_index);
					} else if ("done".equals(lod)) {
						state = "";
						data_index++;
						if (data_index < data.size()) {
							try {
								RunTohandler(Integer.parseInt(data.get(data_index).getType()), data.get(data_index));
							} catch (NumberFormatException ex) {
								// 类型不是数字的广告与 loadingImages 一样不加载
								ex.printStackTrace();
							}
						}
						System.out.println("222 data的大小="+data.size()+"|data_index="+data_index);
					}					
				}
			}
		}
	}
	/**
	 * Null until the first "undone" broadcast.
	 */
	private ArrayList<AdBean>  guding_data =null;
	
 }
