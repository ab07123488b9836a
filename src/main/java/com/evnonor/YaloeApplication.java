/*
 * Sets up process-wide state when the app starts and keeps an in-memory copy of the phone's
 * contacts up to date. onCreate fills static fields on Common and FilesUtil with storage paths,
 * screen size, line number and SIM type, then starts an asynchronous contacts query. A
 * ContentObserver starts the query again when contact data changes. Each finished query replaces
 * contactList and sends MSG_CONTACTS to up to two registered Handlers. Other code reaches this
 * object and its public lists through getInstance().
 */
package com.evnonor;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evnonor.contacts.KaguPhones;
import com.evnonor.csipsimple.utils.Log;
import com.evnonor.parse.test.AdBean;
import com.evnonor.parse.test.AppBean;

import java.util.ArrayList;

/**
 * 应用程序初始化类
 **/
public class YaloeApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance() returns null until the Application has been created.
     */
    private static YaloeApplication instance;

    public ArrayList<AdBean> data = null;

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    private ActivityManager activityManager = null;
    public ArrayList<AppBean> appData = null;

    private Context mContext = null;
    /**
     * Holds the last complete contact load for readers. contactListTemp is the buffer the query
     * handler fills, and its contents are copied in only once a load has finished.
     */
    public ArrayList<KaguPhones> contactList = null;
    public ArrayList<KaguPhones> contactListTemp = null;

    private ContentObserver observer;
    private AsyncQueryHandler asyncQuery;
    /**
     * The message 'what' code that sendHandlerMsg sends to each registered handler after
     * contactList has been replaced.
     */
    public static int MSG_CONTACTS = 101;
    private Handler handle1;
    private Handler handle2;
    private Bitmap defaultBitmap;
    private DisplayMetrics displayMetrics;

    private static Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
    public static final Uri CURRENT_APN_URI = Uri
            .parse("content://telephony/carriers/current");

    /**
     * False while a contacts query is running and true once its results are in contactList. The
     * observer checks it, so a change that arrives during a load starts no second query.
     */
    public static boolean isReadyContacts = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 缓存与配置文件放在本应用的数据目录（手机上即 /data/data/com.evnonor/）
        Common.HUAN_CUN_IMAGE2 = getApplicationInfo().dataDir + "/";
        // Built from HUAN_CUN_IMAGE2, so it must be assigned after that line.
        Common.HUAN_CUN_IMAGE1 = Common.HUAN_CUN_IMAGE2 + "image/";
        FilesUtil.DATA_FILE = getFilesDir() + "/";

        // systemInfo reads displayMetrics, so this assignment has to come before the call.
        displayMetrics=this.getApplicationContext().getResources().getDisplayMetrics();
        systemInfo();

        mContext = this;
        contactList = new ArrayList<KaguPhones>();
        contactListTemp = new ArrayList<KaguPhones>();
        // The lists and asyncQuery must exist before startQueryContacts runs, because it clears
        // contactListTemp and calls asyncQuery.startQuery.
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        startQueryContacts();

        // Passing a null Handler and notifyForDescendants=false means the observer watches the
        // Data URI, while the query itself reads the Phone URI.
        observer = new ContactContentObserverImpl(this, null);
        getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI,
                false, observer);

        activityManager = ActivityManager.getScreenManager();
        data = new ArrayList<AdBean>();
        appData = new ArrayList<AppBean>();
    }

    // 此方法为保证全局数据，单例模式也提供了数据单独性
    public static YaloeApplication getInstance() {
        return instance;
    }

    /**
     * Copies the screen size into Common, then cleans up the device's line number and records the
     * SIM type. If no TelephonyManager is returned, the phone and SIM fields keep whatever values
     * Common already held.
     */
    private void systemInfo(){
        Common.iWidthPixels=displayMetrics.widthPixels;
        Common.iheightPixels=displayMetrics.heightPixels;
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager!=null){
            Common.iNativePhoneNumber = telManager.getLine1Number();
            // A leading "+86" is removed, and any result that is not exactly 11 characters is
            // cleared to "". For example, 14 characters starting with +86 become 11 and are kept,
            // while a 10-digit number becomes "".
            if(Common.iNativePhoneNumber!=null && Common.iNativePhoneNumber.indexOf("+86")==0){
                Common.iNativePhoneNumber = Common.iNativePhoneNumber.substring(3);
            }
            if(Common.iNativePhoneNumber!=null && Common.iNativePhoneNumber.length() != 11){
                Common.iNativePhoneNumber="";
            }

            // Sim卡的类型
            String imsi = telManager.getSubscriberId();// 获取IMSI
            // The IMSI prefix sets iSIM_TYPE to 1, 2 or 3, any other IMSI sets 100, and a null
            // IMSI sets -1. iImsi is stored only when an IMSI is present.
            if (imsi != null) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    // 中国移动
                    Common.iSIM_TYPE = 1;
                } else if (imsi.startsWith("46001")) {
                    // 中国联通
                    Common.iSIM_TYPE = 2;
                } else if (imsi.startsWith("46003")) {
                    // 中国电信
                    Common.iSIM_TYPE = 3;
                } else {
                    // 其它情况
                    Common.iSIM_TYPE = 100;
                }
                Common.iImsi=imsi;
            } else {
                //NO SIM
                Common.iSIM_TYPE =-1;
            }
        }
    }

    class ContactContentObserverImpl extends ContentObserver {
        Context mContext;

        public ContactContentObserverImpl(Context context, Handler handler) {
            super(handler);
            this.mContext = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.e("isReadyContacts", "isReadyContacts:" + isReadyContacts);
            // If an exception stops onQueryComplete before it sets the flag, the flag stays false
            // and later changes start no query.
            if (isReadyContacts) {
                startQueryContacts();
            }
        }
    }

    private void startQueryContacts() {

        // Clears the buffer and lowers the ready flag before starting, so the next result is built
        // from empty and observer callbacks are ignored until it completes.
        contactListTemp.clear();
        isReadyContacts = false;
        // Position 0 ： _id
        // Position 1 ： display_name
        // Position 2 ： data1
        // Position 3 ： sort_key
        // Position 4 ： photo_id
        // Position 5 : contact_id
        final String[] PHONES_PROJECTION = new String[] { "_id",
                "display_name", "data1", "sort_key", "photo_id",
                "contact_id" };

        // The projection must keep the column order listed above, because the result handler
        // reads columns by index.
        asyncQuery.startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, "sort_key COLLATE LOCALIZED asc");

    }

    /**
     * AsyncQueryHandler runs the query off the calling thread and delivers onQueryComplete on the
     * thread that created it, here the one that ran onCreate.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie,
                                       Cursor cursor) {
            // 列表首项固定为客服电话
            contactListTemp.add(new KaguPhones(getString(R.string.kehu),"",getString(R.string.kehu_dianhua),"","", 0L,0L));
            // The fixed entry built from string resources is added before the try block, so it is
            // always at index 0 of the new list, even when the cursor is null or empty.
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    ContentResolver contentResolver = mContext.getContentResolver();
                    cursor.moveToFirst();
                    // Walks every row by position. Rows whose data1 number is null or empty are
                    // skipped, and a null name or sort_key becomes "", so each KaguPhones gets
                    // non-null strings.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String number = cursor.getString(2);
                        if(!TextUtils.isEmpty(number)){
                            String name = cursor.getString(1);
                            if (name == null) {
                                name = "";
                            }
                            String sortKey = cursor.getString(3);
                            System.out.println("sortKey22222======"+sortKey);
                            if (sortKey == null) {
                                sortKey = "";
                            }
                            String pinYin = "";
                            Long id = cursor.getLong(4);
                            Long contactid = cursor.getLong(5);
                            // The arguments are name, an empty string, number, sortKey, an empty
                            // pinyin, 0L and the row's contact_id.
                            KaguPhones mcv = new KaguPhones(name,"",number,sortKey,pinYin,0L, contactid);
                            contactListTemp.add(mcv);
                        }
                    }
                }

                // The list is swapped in before the flag is raised and the handlers are notified,
                // so a handler that receives MSG_CONTACTS reads the finished list.
                contactList.clear();
                contactList.addAll(contactListTemp);
                contactListTemp.clear();
                isReadyContacts = true;
                sendHandlerMsg();
                Common.closeCursor(cursor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * There is one slot per method. Registering again replaces the previous handler, and passing
     * null stops messages to that slot.
     */
    public void RegHandler1(Handler h1) {
        handle1 = h1;
    }

    public void RegHandler2(Handler h2) {
        handle2 = h2;
    }

    private void sendHandlerMsg() {
        if (handle1 != null) {
            handle1.sendEmptyMessage(MSG_CONTACTS);
        }
        if (handle2 != null) {
            handle2.sendEmptyMessage(MSG_CONTACTS);
        }

    }

    /**
     * Decodes the drawable on first use and caches it, so every caller gets the same Bitmap
     * instance.
     */
    public Bitmap GetDefaultContactBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.contact_photo);
        }
        return defaultBitmap;
    }

    /**
     * 获取应用版本名称
     *
     * @return
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加标志
        PackageInfo packInfo = null;
        try {
            // Looks up this app's own package with flags 0 and reads its versionName.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }

    private double latitude = 0.0;
    private double longitude = 0.0;

    private void getLoaction() {
    }
}
