/*
 * Shows the message stored for type 8, version "1.0", and refreshes it from the server each time
 * the screen opens. onCreate shows any locally cached text at once, or else a cancelable progress
 * dialog, and then always calls submitGetMsg. postExecute parses the XML reply with TestHander
 * and, on code "0", replaces the cached row in the "msg_db" database and updates the text. Both
 * title buttons are hidden.
 */
package com.evnonor.hb.wxapi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.DatabaseHelper;
import com.evnonor.tools.LocalTools;
import com.evnonor.tools.StringUtils;

/**
 * 推荐信息显示界面
 */
public class CommendActivity extends BaseActivity {
	String introMsg = "";
	String version = "1.0";
	int type = 8;
	TextView mText;
    TextView mTitleView ;// 标题显示
    private TestHander testHander = null;
    private Button title_btn_back, title_btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend);

		mTitleView = (TextView) findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(R.string.share_tengxun_duanxin);
		mText = (TextView) findViewById(R.id.commend_msg);
		String localMsg = LocalTools.getLocalMsg(CommendActivity.this, type, version);
		if(localMsg!=null){
			mText.setText(localMsg);
		}
		else{
			// This dialog is shown only when nothing is cached; cancelling it leaves the screen,
			// since there would be no text to display.
			progressDialog = ProgressDialog.show(CommendActivity.this, null,
					getString(R.string.app_progress_tip), true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
					Common.back1(CommendActivity.this, 0);
				}
			});
		}
		// Runs even when cached text was found, so the cache is refreshed on every visit.
		submitGetMsg(type, version);

		title_btn_back = (Button) findViewById(R.id.xujie_ip_cz_back01);
		title_btn_back.setVisibility(View.INVISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Common.back1(CommendActivity.this, 0);
			}
		});

		title_btn_ok = (Button) findViewById(R.id.xujie_ip_cz01);
		title_btn_ok.setVisibility(View.INVISIBLE);
		title_btn_ok.setText(R.string.app_commend_1_new);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(CommendActivity.this, CommendNowActivity.class);
				startActivity(i);
				Common.back(CommendActivity.this, 0);
			}
		});
	}

	public void postExecute(String Result) {// 重写postExecute方法(数据完成)
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		// Rows are stored with this fixed version string rather than the version field; both are
		// "1.0" here.
		String ver = "1.0";
		testHander = new TestHander();
		ParseXmlTools.XmlParse(Result, testHander);
		if (testHander != null) {
			Help help = testHander.getParsedData();
			if (help != null && !StringUtils.isNull(help.getCode())) {
				String code = help.getCode();
				// Any other code, or a missing code, leaves the cached or empty text unchanged.
				if ("0".equals(code)) {
					DatabaseHelper dbHelper = new DatabaseHelper(this,
							"msg_db", null, 1);
					// Deleting before inserting keeps a single cached row for this message type.
					dbHelper.delete(type);
					dbHelper.insert(type, ver, help.getMsg());
					mText.setText(help.getMsg());
					dbHelper.close();
				}
			}
		}
	}
}
