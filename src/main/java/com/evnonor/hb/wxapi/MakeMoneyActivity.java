/*
 * Shows a menu built from parallel image and name arrays and routes taps by row position. init
 * sets the layout, hides the edit button and the share header and footer text, sets the title and
 * binds the adapter. onCreate only calls init after the base setup.
 */
package com.evnonor.hb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.CornerListView;
import com.evnonor.R;
import com.evnonor.adapter.SimpleAdapterUtils;

public class MakeMoneyActivity extends BaseActivity {
	private TextView app_title_center;
	private Button title_btn_back;
	private Button title_btn_ok;
	private CornerListView cornerListView;
	private TextView vkoov_share_bottom, vkoov_share_title;// 底部，顶部
	/**
	 * The adapter reads these arrays index by index, so they must stay the same length and in the
	 * order the click positions assume.
	 */
	int[] menu_image_array1 = { R.drawable.fenxiangyouli,
			R.drawable.qiandao, R.drawable.taojin};
	int[] menu_name_array1 = {  R.string.vkoov_new_money_01,
			R.string.vkoov_new_money_02, R.string.vkoov_new_money_03};

	private void init() {
		setContentView(R.layout.weibo_list);
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MakeMoneyActivity.this.finish();
				Common.back1(MakeMoneyActivity.this, 0);
			}
		});
		vkoov_share_title = (TextView) findViewById(R.id.vkoov_share_title);
		vkoov_share_title.setVisibility(View.GONE);
		vkoov_share_bottom = (TextView) findViewById(R.id.vkoov_share_bottom);
		vkoov_share_bottom.setVisibility(View.GONE);
		title_btn_ok = (Button) findViewById(R.id.xujie_cd_edit);
		title_btn_ok.setVisibility(View.GONE);
		app_title_center = (TextView) findViewById(R.id.xujie_cd_name);
		app_title_center.setText(getResources().getString(
				R.string.app_chongzhika_20));
		cornerListView = (CornerListView) findViewById(R.id.weibo_type_list);
		SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter01(this,
				R.layout.more_list_item01, menu_name_array1,
				menu_image_array1);
		cornerListView.setAdapter(adapter);

		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 opens WeiBoActivity and position 1 opens SignActivity.
				if (position == 0) {
					//分享
					Intent intent = new Intent(MakeMoneyActivity.this,
							WeiBoActivity.class);
					startActivity(intent);
				} else if (position == 1) {
					//每日签到
					Intent intent = new Intent(MakeMoneyActivity.this,
							SignActivity.class);
					startActivity(intent);
				}else if (position == 2) {
					Toast.makeText(MakeMoneyActivity.this, "未完成!", Toast.LENGTH_LONG).show();
				}

				// Runs after every tap, whatever the position, including right after
				// startActivity.
				Common.back(MakeMoneyActivity.this, 0);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

}
