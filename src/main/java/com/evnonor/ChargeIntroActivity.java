/*
 * Shows one of several text pages, with the title picked by the "type" intent extra (2, 4, 5 or
 * 7), and keeps its text in a local store. init first shows any text already stored for this type
 * and version. If there is none, it shows a cancellable progress dialog instead. Either way it
 * then calls submitGetMsg, so a reply always follows and arrives in postExecute. postExecute
 * closes the dialog, parses the XML reply through TestHander and, when the code is "0", stores and
 * shows the new message. The back button and cancelling the dialog both close the page with the
 * right-slide transition from Common.back1.
 */
package com.evnonor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.DatabaseHelper;
import com.evnonor.tools.LocalTools;
import com.evnonor.tools.LogUtil;
import com.evnonor.tools.StringUtils;

public class ChargeIntroActivity extends BaseActivity
{
	private Button title_btn_back; // 上箭头，确定按钮
	private Button title_btn_ok; // 上箭头，确定按钮
	TextView mText;
	TextView mTitleView;//标题
	String introMsg = "";
	/**
	 * Passed both to LocalTools.getLocalMsg and to submitGetMsg, so the stored text and the
	 * request refer to the same version.
	 */
	String version = "1.0";
	/**
	 * Stays -1 when the intent carries no "type" extra; -1 and any value other than 2, 4, 5 or 7
	 * keep the title set in init.
	 */
	int type = -1;
	
	/**
	 * Created anew for each reply, so parsed data from an earlier reply is not reused.
	 */
	private TestHander testHander = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		
		init();
    }
    
	private void init() 
	{
		setContentView(R.layout.chargeintro);
	
		mTitleView = (TextView) findViewById(R.id.xujie_cd_name);
		mTitleView.setText(R.string.more_title_8);
		// 上箭头，确定按钮
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setVisibility(1);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Common.back1 calls overridePendingTransition, which Android applies to the
				// transition started by the finish() just before it.
				ChargeIntroActivity.this.finish();
				Common.back1(ChargeIntroActivity.this, 0);
			}
		});
		title_btn_ok = (Button) findViewById(R.id.xujie_cd_edit);
		title_btn_ok.setVisibility(View.GONE);
		
		mText = (TextView)findViewById(R.id.chargeintro_msg);
		// Read after the default title is set, so the if-chain below only overrides the title for
		// the listed types.
		type =  getIntent().getIntExtra("type", -1);
		
		if(type == 2){
			mTitleView.setText(R.string.more_title_8);
		}else if(type == 4){
			mTitleView.setText(R.string.more_title_14);
		}else if(type == 5){
			mTitleView.setText(R.string.app_about);
		}else if(type == 7){
			mTitleView.setText(R.string.more_title_1);
		}
		
		//先读取本地数据，有则直接显示，否则显示等待框；随后向服务器请求最新内容
		String str = LocalTools.getLocalMsg(this, type, version);
		if (str != null) {
			mText.setText(str);
		} else {
			// Only shown when nothing is stored locally, so a page with stored text opens without
			// waiting.
			progressDialog = ProgressDialog.show(this, null, getString(R.string.app_progress_tip),true);
        	progressDialog.setCancelable(true);
        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ChargeIntroActivity.this.finish();
					Common.back1(ChargeIntroActivity.this, 0);	
				}
			});
		}
		// Sent even when stored text is already shown, so that text can be replaced once the reply
		// arrives.
		submitGetMsg( type, version);
	}

	
	@Override
	public void postExecute(String Result)
	{
		// Null when stored text was shown at start, because no dialog was created then.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// An empty reply returns early and leaves whatever text is on screen.
		if("".equals(Result) || Result.length()==0)
        {
			return; 
        }
		
		if(request_type == 11)
		{
			// This fixed "1.0" is what gets stored with the message, and it equals the version
			// field used for reading.
			String ver = "1.0";
			if (Result != null && Result.length() > 0) {
				testHander = new TestHander();
				ParseXmlTools.XmlParse(Result, testHander);
				
				if(testHander != null) 
				{
					Help help = testHander.getParsedData();
					// Only a reply whose code is exactly "0" updates the page; any other code
					// leaves the current text and the store unchanged.
					if (help != null && !StringUtils.isNull(help.getCode())	&& "0".equals(help.getCode())) 
					{
						LogUtil.logi("code=0,get new");
						DatabaseHelper dbHelper = new DatabaseHelper(this,"msg_db",null,1);	
						// The entry for this type is deleted before the insert, so one message per
						// type is kept for the next getLocalMsg read.
						dbHelper.delete(type);
						Long i = dbHelper.insert(type, ver, help.getMsg());
						LogUtil.logi("insert ok num :" + i);
						mText.setText(help.getMsg());
						dbHelper.close();
					}
				}
			}
		}	
		else
		{
			// Replies to any other request_type only produce a log line.
			LogUtil.logi("The background can return data is wrong");	
		}
	}
}
