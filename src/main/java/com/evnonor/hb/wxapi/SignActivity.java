/*
 * Shows the daily sign-in screen: a title, a randomly chosen cached picture and a status line, and
 * then starts the sign-in request through qianDao. The reply arrives in postExecute, which, for
 * request type 22, parses the XML into a QianDao. It maps the code to a status text and a matching
 * popup: "0" gives success, "1" the unknown-state message, and any other non-empty code failure.
 * context must be set in onCreate before init, because the back button and the image lookup use
 * it.
 */
package com.evnonor.hb.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.R;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.QianDao;
import com.evnonor.parse.test.QiaoDaoHander;
import com.evnonor.tools.StringUtils;

import java.util.List;
import java.util.Random;

public class SignActivity extends BaseActivity{

	private Button xujie_cd_back;
	/**
	 * Refers to this activity; it is assigned in onCreate before init runs.
	 */
	private Activity context;
	private TextView xujie_cd_name, sign_qiandao_state;
	private ImageView sign_imageView;

	private void init(){
		setContentView(R.layout.sign_ui);
		
		xujie_cd_back = (Button) findViewById(R.id.xujie_cd_back);
		xujie_cd_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
				Common.back1(context, 0);

			}
		});
		xujie_cd_name = (TextView) findViewById(R.id.xujie_cd_name);
		xujie_cd_name.setText(getString(R.string.vkoov_new_money_02));
		
		sign_imageView = (ImageView) findViewById(R.id.sign_imageView);	
		// A picture is picked only when the jifen cache folder exists and lists at least one
		// entry, so nextInt never receives a zero bound; otherwise the default user background is
		// shown.
		if(FilesUtil.isExist(Common.HUAN_CUN_IMAGE1+"/jifen/")
				&& FilesUtil.getDATAPath(context,Common.HUAN_CUN_IMAGE1+"/jifen/").size() > 0){
			List<String> datapath = FilesUtil.getDATAPath(context,Common.HUAN_CUN_IMAGE1+"/jifen/");
			// With three cached files the index is 0, 1 or 2.
			int index = new Random().nextInt(datapath.size());// 0-(datapath.size()-1)之间的一个数字
			String lujing = datapath.get(index);
			// The entries from getDATAPath are joined to the folder path here, so they are treated
			// as names relative to that folder.
			Bitmap image1 = BitmapFactory.decodeFile(Common.HUAN_CUN_IMAGE1
					+ "/jifen/" + lujing);
			sign_imageView.setImageBitmap(image1);
		}else{
			sign_imageView.setBackgroundResource(R.drawable.user_bg);
		}
		
		sign_qiandao_state = (TextView) findViewById(R.id.sign_qiandao_state);
		sign_qiandao_state.setText(getString(R.string.vkoov_new_sign_tishi_title));
		
		qianDao();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SignActivity.this;
		init();
		
	}
	
	@Override
	public void postExecute(String Result) {
		// Replies for any other request type are ignored by this screen.
		if (request_type == 22 && !"".equals(Result) && Result.length() != 0) {
			QiaoDaoHander qiaoDaoHander = new QiaoDaoHander();
			ParseXmlTools.XmlParse(Result, qiaoDaoHander);
			if (qiaoDaoHander != null) {
				QianDao qiandao = qiaoDaoHander.getParsedData();
				if (qiandao != null
						&& !StringUtils.isNull(qiandao.getCode())) {
					// Each branch sets the status line and shows a popup with the same message.
					if ("0".equals(qiandao.getCode())) {
						// 签到成功
						sign_qiandao_state.setText(getString(R.string.qiandao_success));
						Common.showErrorInfo(context, R.string.qiandao_success).show();
					}else if("1".equals(qiandao.getCode())){
						sign_qiandao_state.setText(getString(R.string.qiandao_unkown));
						Common.showErrorInfo(context, R.string.qiandao_unkown).show();
					} else {
						sign_qiandao_state.setText(getString(R.string.qiandao_fail));
						Common.showErrorInfo(context, R.string.qiandao_fail).show();
					}
				}
			}
		}
	}
}
