/*
 * Builds a settings menu from three CornerListView lists, each filled by SimpleAdapterUtils from a
 * pair of parallel arrays of string and drawable ids. The first list opens password change or
 * password recovery. The second edits call settings held in Switchs through single-choice dialogs.
 * The third has one of two layouts, chosen by Switchs.iShowWebSiteFlag, and opens
 * ChargeIntroActivity pages, a browser update page or an update check. postExecute treats request
 * type 20 as an update-check reply that may start an APK download, and any other reply as the end
 * of that download. The logout button asks for confirmation, clears stored credentials and returns
 * to LoginActivity.
 */
package com.evnonor.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.BaseActivity;
import com.evnonor.ChargeIntroActivity;
import com.evnonor.Common;
import com.evnonor.CornerListView;
import com.evnonor.FilesUtil;
import com.evnonor.R;
import com.evnonor.Switchs;
import com.evnonor.YaloeApplication;
import com.evnonor.adapter.SimpleAdapterUtils;
import com.evnonor.login.LoginActivity;
import com.evnonor.login.NewFindPwdActivity;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.ShengJi;
import com.evnonor.parse.test.ShengJiHander;
import com.evnonor.tools.StringUtils;

public class MoreActivity extends BaseActivity {

    private Button login_out; //退出

    /**
     * Each image array is paired by index with the name array of the same suffix, so both must
     * keep the same length and order; for example, more_change_accout1 goes with more_title_4.
     */
    int[] menu_image_array2 = {R.drawable.more_change_accout1, R.drawable.more_findpwd};

    /**
     * Used when Switchs.SHOW_NUMBER is true; the _1 variants below hold only the first entry, for
     * the single-item list.
     */
    int[] menu_image_array3 = { R.drawable.more_bindcall,
            R.drawable.more_feedback };

    int[] menu_image_array3_1 = { R.drawable.more_bindcall };


    /**
     * The two layouts of the third list hold the same entries in different orders. The click
     * handlers in createListView4 and createListView4_1 switch on position and must follow the
     * order of their own arrays.
     */
    int[] menu_image_array4 = { R.drawable.more_tariff01,
            R.drawable.more_help01,
            R.drawable.more_upgrade01,
            R.drawable.more_about01};


    int[] menu_image_array4_1 = { R.drawable.more_tariff,
            R.drawable.more_upgrade,
            R.drawable.more_about,
            R.drawable.more_help};



    /**文字描述**/
    int[] menu_name_array2 = {  R.string.more_title_4,
            R.string.more_title_5};


    int[] menu_name_array3 = { R.string.more_bhfs,

            R.string.more_showorhide  };

    int[] menu_name_array3_1 = { R.string.more_bhfs };
    int[] menu_name_array4 = { R.string.more_title_8,
            R.string.more_title_14,
            R.string.more_title_11,
            R.string.more_title_13 };
    /**
     * The order here is more_title_8, 11, 13, 14, against 8, 14, 11, 13 in menu_name_array4, which
     * is why the two click handlers map positions differently.
     */
    int[] menu_name_array4_1 = { R.string.more_title_8,
            R.string.more_title_11,
            R.string.more_title_13,
            R.string.more_title_14};




    private TextView index_left_tx2;
    TextView mTitleView;




    private CornerListView cornerListView2=null;
    private CornerListView cornerListView3=null;
    private CornerListView cornerListView5=null;
    SharedPreferences sp=null;//声明SharedPreferences，引入名存储文件

    /**
     * These hold pending dialog choices, which are copied into Switchs only when the dialog's OK
     * button is pressed.
     */
    int select_type=0;
    int select_show_type=0;

    private ShengJiHander shengJiHander = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        sp = getSharedPreferences("login", MODE_PRIVATE);//初始化存储文件对象
        Common.iMyPhoneNumber=sp.getString("iMyPhoneNumber", "");

        position=1;
        index_left_tx2 = (TextView)findViewById(R.id.index_left_tx2);
        index_left_tx2.setVisibility(View.GONE);

        mTitleView = (TextView)findViewById(R.id.index_center_tx2);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.bar_more);

        login_out=(Button) findViewById(R.id.login_out);

        login_out.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logout();
            }
        });

        // Call settings are loaded before select_type and select_show_type are seeded from Switchs
        // below.
        FilesUtil.InitCallSetData(this, 0);

        select_type=Switchs.iCallType;
        select_show_type=Switchs.iCallShowNumber;


        createListView2();
        createListView3();
        // A value of 1 selects the layout whose upgrade entry opens a web page. Any other value
        // selects the layout whose upgrade entry calls submitUpdate.
        if(Switchs.iShowWebSiteFlag==1)
        {
            createListView4();
        }
        else
        {
            createListView4_1();
        }

        // Registers this activity with the application's activity manager, which logout_ok later
        // uses to pop every activity except LoginActivity.
        YaloeApplication application=(YaloeApplication)getApplication();
        application.getActivityManager().pushActivity(this);
    }





    private void createListView2()
    {
        cornerListView2 = (CornerListView)findViewById(R.id.more_list2);
        SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this, R.layout.more_list_item, menu_name_array2, menu_image_array2);
        cornerListView2.setAdapter(adapter);
        cornerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Changing the password needs a phone number. If Common.iMyPhoneNumber is empty,
                // the settings file is reloaded once and the number checked again. If it is still
                // empty, a toast asks the user to bind a number instead of opening
                // ChangePasswordActivity.
                if(position==0)
                {
                    if(Common.iMyPhoneNumber.length()==0)
                    {
                        FilesUtil.InitSettingsFile(MoreActivity.this.getApplicationContext(), 0);
                    }
                    if(Common.iMyPhoneNumber.length()==0)
                    {
                        String tip = getApplicationContext().getString(R.string.app_tip_bangding);
                        Toast.makeText(MoreActivity.this.getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Intent intent = new Intent();
                        intent.setClass(MoreActivity.this, ChangePasswordActivity.class);
                        startActivity(intent);
                        Common.back(MoreActivity.this,1);
                    }
                }else if(position==1){
                    Intent intent = new Intent();
                    intent.setClass(MoreActivity.this, NewFindPwdActivity.class);
                    startActivity(intent);
                    Common.back(MoreActivity.this,1);
                }

            }

        });
    }


    private void createListView3()
    {
        cornerListView3 = (CornerListView)findViewById(R.id.more_list3);
        // SHOW_NUMBER chooses between a two-item list (call type and number display) and a
        // one-item list with only the call-type entry; the call-type dialog is the same in both
        // branches.
        if(Switchs.SHOW_NUMBER)
        {	SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this, R.layout.more_list_item, menu_name_array3, menu_image_array3);
            cornerListView3.setAdapter(adapter);
            cornerListView3.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View	view, int position, long id)
                {
                    if(position==0)
                    {
                        // Settings are reloaded and select_type reset to the current value each
                        // time the dialog opens. A choice left over from a dialog closed without
                        // OK is therefore discarded, and pressing OK without touching the list
                        // keeps the current type.
                        FilesUtil.InitCallSetData(MoreActivity.this, 0);
                        select_type=Switchs.iCallType;
                        new AlertDialog.Builder(MoreActivity.this)
                                .setTitle(getString(R.string.more_bhfs))
                                .setSingleChoiceItems(R.array.call_setting, Switchs.iCallType, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // This only records the choice; Switchs.iCallType changes
                                        // only when OK is pressed.
                                        select_type=which;
                                    }
                                })
                                .setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Switchs is assigned before the two FilesUtil update
                                        // calls, so the new value is already in place when they
                                        // run.
                                        Switchs.iCallType=select_type;
                                        FilesUtil.updateCallSetData(MoreActivity.this, 0);
                                        FilesUtil.updateSettingFile(MoreActivity.this, 0);
                                    }
                                }).create().show();
                    }
                    else if(position==1)
                    {
                        // Same pattern as the call-type dialog, applied to Switchs.iCallShowNumber
                        // and the call_show_setting array.
                        FilesUtil.InitCallSetData(MoreActivity.this, 0);
                        select_show_type=Switchs.iCallShowNumber;
                        new AlertDialog.Builder(MoreActivity.this)
                                .setTitle(getString(R.string.more_showorhide))
                                .setSingleChoiceItems(R.array.call_show_setting, Switchs.iCallShowNumber, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        select_show_type=which;
                                    }
                                })
                                .setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Switchs.iCallShowNumber=select_show_type;
                                        FilesUtil.updateCallSetData(MoreActivity.this, 0);
                                        FilesUtil.updateSettingFile(MoreActivity.this, 0);
                                    }
                                }).create().show();
                    }

                }
            });
        }
        else
        {
            // With a single item in the list, only position 0 can be clicked, so only the
            // call-type dialog is handled.
            SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this, R.layout.more_list_item, menu_name_array3_1, menu_image_array3_1);
            cornerListView3.setAdapter(adapter);
            cornerListView3.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if(position==0)
                    {
                        FilesUtil.InitCallSetData(MoreActivity.this, 0);
                        select_type=Switchs.iCallType;
                        new AlertDialog.Builder(MoreActivity.this)
                                .setTitle(getString(R.string.more_bhfs))
                                .setSingleChoiceItems(R.array.call_setting, Switchs.iCallType, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        select_type=which;
                                    }
                                })
                                .setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Switchs.iCallType=select_type;
                                        FilesUtil.updateCallSetData(MoreActivity.this, 0);
                                        FilesUtil.updateSettingFile(MoreActivity.this, 0);
                                    }
                                }).create().show();
                    }

                }
            });
        }

    }


    private void createListView4()
    {
        cornerListView5 = (CornerListView)findViewById(R.id.more_list5);
        SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this, R.layout.more_list_item, menu_name_array4, menu_image_array4);
        cornerListView5.setAdapter(adapter);
        cornerListView5.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each entry first checks Common.detect; when that fails it shows net_con_error
                // and returns, which also skips Common.back at the end. Positions follow
                // menu_name_array4: 0 opens type 2, 1 opens type 4, 2 opens the update URL in a
                // browser, and 3 opens type 5.
                if(position==0)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();
                        return;
                    }
                    Intent i=new Intent(MoreActivity.this,ChargeIntroActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }
                else if(position==1)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();
                        return;
                    }
                    Intent i=new Intent(MoreActivity.this,ChargeIntroActivity.class);
                    i.putExtra("type", 4);
                    startActivity(i);
                }
                else if(position==2)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();
                        return;
                    }
                    // 在浏览器中打开升级页面
                    String url =getApplicationContext().getString(R.string.app_update_url);
                    // The update page address comes from the app_update_url string resource and is
                    // passed to whatever app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(url);
                    Intent aIntent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(aIntent);

                }
                else if(position==3)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();
                        return;
                    }
                    Intent i=new Intent(MoreActivity.this,ChargeIntroActivity.class);
                    i.putExtra("type", 5);
                    startActivity(i);
                }
                // Runs after every branch that did not return early.
                Common.back(MoreActivity.this,1);

            }
        });
    }

    private void createListView4_1()
    {
        cornerListView5 = (CornerListView)findViewById(R.id.more_list5);
        SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this, R.layout.more_list_item, menu_name_array4_1, menu_image_array4_1);
        cornerListView5.setAdapter(adapter);
        cornerListView5.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions follow menu_name_array4_1: 0 opens type 2, 1 runs the update check, 2
                // opens type 5, and 3 opens type 4. Unlike createListView4, a failed network check
                // shows the error inside an else-less branch, and Common.back runs only after an
                // activity has been started.
                if(position==0)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();

                    }
                    else{
                        Intent i=new Intent(MoreActivity.this,ChargeIntroActivity.class);
                        i.putExtra("type", 2);
                        startActivity(i);
                        Common.back(MoreActivity.this,1);
                    }
                }
                else if(position==1)
                {
					//检测版本
                    submitUpdate();

                }
                else if(position==2)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();

                    }
                    else{
                        Intent i=new Intent(MoreActivity.this,ChargeIntroActivity.class);
                        i.putExtra("type", 5);
                        startActivity(i);
                        Common.back(MoreActivity.this,1);
                    }
                }
                else if(position==3)
                {
                    if(!Common.detect(MoreActivity.this)){
                        Common.showErrorInfo(MoreActivity.this, R.string.net_con_error).show();
                    }
                    else{
                        Intent i=new Intent(MoreActivity.this,ChargeIntroActivity.class);
                        i.putExtra("type", 4);
                        startActivity(i);
                        Common.back(MoreActivity.this,1);
                    }
                }

            }
        });
    }

    public void postExecute(String Result)
    {
        dismissDialog();
        // Request type 20 is parsed as a ShengJi version reply; every other request type is taken
        // as the end of the APK download.
        if (request_type == 20)
        {

            shengJiHander = new ShengJiHander();
            ParseXmlTools.XmlParse(Result, shengJiHander);
            if (shengJiHander != null)
            {
                ShengJi help = shengJiHander.getParsedData();
                if (help != null && !StringUtils.isNull(help.getCode()))
                {

                    apk_url=help.getUrl();

                    // A code other than "0", or an empty URL, shows app_update_tip1. Otherwise a
                    // URL longer than 7 characters goes to submitDownloadAPK, and a URL of 1 to 7
                    // characters shows gg_dizhi_error; for example, a 5-character URL is rejected
                    // while a 20-character one is downloaded.
                    if(! "0".equals(help.getCode())||apk_url.length()<=0)
                    {
                        Common.showErrorInfo(this,R.string.app_update_tip1).show();
                    }
                    else{

                        if(apk_url.length()>7 ){
                            submitDownloadAPK(apk_url);

                        }
                        else{
                            Common.showErrorInfo(this,getString(R.string.gg_dizhi_error)).show();
                        }
                    }

                }
            }
        }
        else{
            // isDownloadFinish is set before the result is checked, so it is true even when
            // nothing is installed. apk_file is installed only when StringUtils.isNull does not
            // flag the result.
            isDownloadFinish=true;
            if(!StringUtils.isNull(Result))
                Common.installApk(this,apk_file);

        }
    }


    /**
     * 退出
     */
    protected void logout()
    {
        // Only the OK button of this dialog calls logout_ok; Cancel just closes the dialog.
        String title = getString(R.string.app_tip);
        String content= getString(R.string.app_logout);
        String ok= getString(R.string.app_ok);
        String cancel= getString(R.string.app_cancel);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        logout_ok();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialoginterface, int i) {
                    }
                }).show();
    }


    private void logout_ok()
    {
        // Credentials are cleared in the Common fields and under the iAccount, iPassword and
        // iMyPhoneNumber keys of the "login" preferences, which is where both onCreate methods
        // read iMyPhoneNumber from.
        Common.iMyPhoneNumber="";
        Common.iAccount="";
        Common.iPassword="";
        sp.edit().putString("iAccount", "").putString("iPassword", "").putString("iMyPhoneNumber", "").commit();
        FilesUtil.updateSettingFile(this,0);

        YaloeApplication application=(YaloeApplication)getApplication();
        // Every activity registered with the manager except LoginActivity is popped, and then
        // LoginActivity is started with a right-slide transition.
        application.getActivityManager().popAllActivityExceptOne(LoginActivity.class);

        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }




}
