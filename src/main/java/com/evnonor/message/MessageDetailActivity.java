/*
 * Shows every stored message of the type named by the "type" intent extra, in descending version
 * order, as a list of their content texts. On opening it marks all messages of that type as read
 * by writing state 1 through MessageDBUtil.Update, so rows that MessageAdapter builds later show
 * the read icon. The data list is filled before the SimpleAdapter is created over it at the end of
 * init.
 */
package com.evnonor.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.parse.test.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息详情
 *
 */
public class MessageDetailActivity extends BaseActivity {
	private Context context;
	private MessageDBUtil mDBUtil;
	private Button xujie_ip_cz_back01;
	private TextView xujie_ip_name_type01,message_detaile;
	private ListView detail_content_item;
	private SimpleAdapter adapter;
	/**
	 * Row maps for the SimpleAdapter, each with one "content" entry; the adapter reads this same
	 * list.
	 */
	private List<Map<String, Object>> data = null;
	private List<Message> list = null;
	private Message message;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.message_detaile);
		mDBUtil = new MessageDBUtil(this);
		init();
	}
	// fetch view
	private void init() {
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Common.back1(MessageDetailActivity.this, 0);
			}

		});
		list = new ArrayList<Message>();
		message_detaile = (TextView) findViewById(R.id.message_detaile);
		detail_content_item = (ListView) findViewById(R.id.detail_content_item);
		data = new ArrayList<Map<String, Object>>();
		xujie_ip_name_type01 = (TextView) findViewById(R.id.xujie_ip_name_type01);
		// Only the types "6", "7", "12" and "13" load rows; any other value leaves the heading
		// unset and the list empty.
		if (getIntent().getStringExtra("type").equals("6")) {
			xujie_ip_name_type01.setText(getString(R.string.system_message));
			/** 通过信息类型信息类型获取数据查询条件无 */
			list = mDBUtil.queryType("6", null);
			setAdapter(list);
			// Setting state 1 on the newest message and calling Update with the type writes state
			// 1 to every row of that type.
			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0),"6");
			}

		} else if (getIntent().getStringExtra("type").equals("7")) {
			xujie_ip_name_type01.setText(getString(R.string.more_title_1));
			/** 通过优惠配置信息类型获取数据查询条件无 */
			list = mDBUtil.queryType("7", null);
			setAdapter(list);
			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0),"7");
			}
		} else if (getIntent().getStringExtra("type").equals("12")) {
			xujie_ip_name_type01.setText(getString(R.string.message_notice_title));
			/** 通过公告信息类型获取数据查询条件无 */
			list = mDBUtil.queryType("12", null);
			setAdapter(list);
			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0),"12");
			}
		}
		else if (getIntent().getStringExtra("type").equals("13")) {
			xujie_ip_name_type01.setText(getString(R.string.message_service_title));
			/** 通过服务信息类型获取数据查询条件无 */
			list = mDBUtil.queryType("13", null);
			setAdapter(list);
			if (list.size() > 0) {
				list.get(0).setState(1);
				mDBUtil.Update(list.get(0),"13");
			}
		}
		// Created after the branch above, so it already sees the filled data list and needs no
		// notifyDataSetChanged call; the "content" key maps onto the one text view of each
		// detail_item row.
		adapter = new SimpleAdapter(context, data, R.layout.detail_item,
				new String[] { "content" },
				new int[] { R.id.detail_message_content });
		detail_content_item.setAdapter(adapter);
	}
	
	/**
	 * Appends one map per message to the shared data list, in query order, without clearing the
	 * list first.
	 */
	private void setAdapter(List<Message> list){
		for(int i=0; i< list.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", list.get(i).getContent());
			data.add(map);
		}
	}
}
