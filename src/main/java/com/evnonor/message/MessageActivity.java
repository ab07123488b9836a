/*
 * Wires the four message-type rows, asks the server for messages newer than the stored ones, and
 * fills each row from the local database. Tapping a row opens MessageDetailActivity for that type.
 * showRows recounts unread messages on each resume. It also runs after a non-empty request-type-21
 * reply is passed to NewMessageHander, followed by a state broadcast.
 */
package com.evnonor.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.parse.test.Message;
import com.evnonor.parse.test.NewMessageHander;

import java.util.List;

/** 消息页（主界面的第三个标签）：每种消息一行，显示最新一条的标题、日期和未读条数 */
public class MessageActivity extends BaseActivity
{
	// 信息类型 6：系统信息 7：优惠信息 12：公告信息 13：服务信息
	private static final String[] TYPES = { "6", "7", "12", "13" };
	/**
	 * Every id and drawable array is parallel to TYPES: index i always refers to type TYPES[i].
	 */
	private static final int[] ROWS = { R.id.vkoov_message_type_6, R.id.vkoov_message_type_7,
			R.id.vkoov_message_type_12, R.id.vkoov_message_type_13 };
	private static final int[] ICONS = { R.id.message_icon_state_6, R.id.message_icon_state_7,
			R.id.message_icon_state_12, R.id.message_icon_state_13 };
	private static final int[] COUNTS = { R.id.xiaoxi_6_tiaoshu, R.id.xiaoxi_7_tiaoshu,
			R.id.xiaoxi_12_tiaoshu, R.id.xiaoxi_13_tiaoshu };
	private static final int[] CONTENTS = { R.id.message_item_conetnt_6, R.id.message_item_conetnt_7,
			R.id.message_item_conetnt_12, R.id.message_item_conetnt_13 };
	private static final int[] TIMES = { R.id.message_time_6, R.id.message_time_7,
			R.id.message_time_12, R.id.message_time_13 };
	// 未读、已读状态图片，同 MessageAdapter
	private static final int[] UNREAD = { R.drawable.message_select, R.drawable.concessions_select,
			R.drawable.notice_select, R.drawable.service_select };
	private static final int[] READ = { R.drawable.message_no_select, R.drawable.concessions_no_select,
			R.drawable.notice_no_select, R.drawable.service_no_select };
	private MessageDBUtil dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_ui);
		// Sets the inherited position field to 1, the same value passed to Common.back when a row
		// is tapped.
		position = 1;
		dbUtil = new MessageDBUtil(this);
		for (int i = 0; i < TYPES.length; i++) {
			final String type = TYPES[i];
			findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
					Common.back(MessageActivity.this, 1);
				}
			});
		}
		// 版本格式同 Common.iMessageVersion："6|7|12|13" 各类型已有的最大版本
		String version = "";
		for (String type : TYPES) {
			// Each version is appended directly, and the last character is cut before sending.
			// This expects every queried value to end with a separator, e.g. "10|3|0|5|" is sent
			// as "10|3|0|5".
			version += dbUtil.queryMaxVersion(type);
		}
		submitGetSysMsg(6, version.substring(0, version.length() - 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		showRows();
	}

	private void showRows() {
		for (int i = 0; i < TYPES.length; i++) {
			List<Message> list = dbUtil.queryType(TYPES[i], null);
			int tiaoshu = 0;
			for (Message message : list) {
				// State 0 counts as unread.
				if (message.getState() == 0) {
					tiaoshu++;
				}
			}
			TextView count = (TextView) findViewById(COUNTS[i]);
			count.setText(tiaoshu + "");
			// The badge is hidden when nothing is unread, and the icon switches to the read image.
			count.setVisibility(tiaoshu > 0 ? View.VISIBLE : View.GONE);
			findViewById(ICONS[i]).setBackgroundResource(tiaoshu > 0 ? UNREAD[i] : READ[i]);
			// With no stored messages the row keeps its current title and time. Otherwise only the
			// first 10 characters of the datetime are shown.
			if (list.size() > 0) {
				// 按版本倒序，第一条最新
				String time = list.get(0).getDatetime();
				((TextView) findViewById(CONTENTS[i])).setText(list.get(0).getTitle());
				((TextView) findViewById(TIMES[i])).setText(time.length() > 10 ? time.substring(0, 10) : time);
			}
		}
	}

	@Override
	public void postExecute(String Result) {
		// Empty replies are ignored and leave the rows as they are.
		if (request_type == 21 && Result.length() > 0) {
			new NewMessageHander(this).getMessageItems(Result);
			showRows();
			sendBroadcast(new Intent("com.vkoov.message.states"));
		}
	}
}
