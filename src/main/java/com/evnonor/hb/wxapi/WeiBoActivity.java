/*
 * Shows a four-row share menu built from parallel name and icon arrays. Rows 0 to 2 send the
 * invite text as plain text to one specific client package, with an error tip if none can take it.
 * Row 3 opens CommendActivity. After a launch, Common.back is called with this activity.
 */
package com.evnonor.hb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.CornerListView;
import com.evnonor.R;
import com.evnonor.adapter.SimpleAdapterUtils;

/** 分享列表 */
public class WeiBoActivity extends BaseActivity
{
	private Button title_btn_back, title_btn_ok;
	private TextView app_title_center;
	private CornerListView cornerListView;
	/**
	 * The name and image arrays are indexed by list position and must keep the same length and
	 * order. share_package and no_client_tip cover positions 0 to 2 only.
	 */
	int[] menu_name_array = { R.string.share_xinlang_weibo, R.string.share_tengxun_weibo,
			R.string.share_tengxun_weixin, R.string.share_tengxun_duanxin };
	int[] menu_image_array = { R.drawable.xinlang, R.drawable.tengxun, R.drawable.weixin,
			R.drawable.share };
	// 新浪微博、腾讯微博、微信的客户端包名，及未安装时的提示；短信一行打开 CommendActivity
	String[] share_package = { "com.sina.weibo", "com.tencent.WBlog", "com.tencent.mm" };
	int[] no_client_tip = { R.string.hyzq_wb_clent_error, R.string.hyzq_wb_clent_error,
			R.string.vkoov_wx_no_installo };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list);
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Common.back1(WeiBoActivity.this, 0);
			}
		});
		title_btn_ok = (Button) findViewById(R.id.xujie_cd_edit);
		title_btn_ok.setVisibility(View.GONE);
		app_title_center = (TextView) findViewById(R.id.xujie_cd_name);
		app_title_center.setText(R.string.share_tengxun_duanxin1);

		cornerListView = (CornerListView) findViewById(R.id.weibo_type_list);
		SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter01(this,
				R.layout.more_list_item01, menu_name_array, menu_image_array);
		cornerListView.setAdapter(adapter);
		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any position other than 3 indexes share_package, so adding a row means extending
				// both package arrays.
				if (position == 3) {
					// 短信推荐
					startActivity(new Intent(WeiBoActivity.this, CommendActivity.class));
				} else {
					// 把分享内容交给对应的客户端
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_sms_conent));
					// Pinning the package sends the text straight to that client with no system
					// chooser.
					intent.setPackage(share_package[position]);
					// This is null when no installed activity in that package accepts text/plain
					// ACTION_SEND. The tip is shown and the method returns before Common.back.
					if (intent.resolveActivity(getPackageManager()) == null) {
						Common.showErrorInfo(WeiBoActivity.this, no_client_tip[position]).show();
						return;
					}
					startActivity(intent);
				}
				Common.back(WeiBoActivity.this, 0);
			}
		});
	}
}
