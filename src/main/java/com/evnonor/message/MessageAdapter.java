/*
 * Adapts a caller-owned list of Message objects to rows of the message_item layout. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag. It picks the heading text and icon
 * from the message type ("6", "7", "12" or "13") and from whether the state is 1, then shows the
 * message title and a shortened date.
 */
package com.evnonor.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonor.R;
import com.evnonor.parse.test.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, so getCount and getView read the caller's list as it currently stands.
	 */
	private List<Message> data;
	private LayoutInflater inflater; 
	
	public MessageAdapter(Context context,List<Message> data){
		this.data = data;		
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its four views are looked up once; recycled rows get them back
		// from the tag, which avoids repeated findViewById calls.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_item, null);
			holder = new ViewHolder();
			holder.icon_state = (ImageView) convertView.findViewById(R.id.message_icon_state); 
			holder.title = (TextView) convertView.findViewById(R.id.message_item_title);
			holder.conetnt = (TextView) convertView.findViewById(R.id.message_item_conetnt);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Message message = data.get(position);
		
			// The type string picks both the heading and the icon pair; state 1 selects the read
			// icon and any other state selects the unread one.
			if(message.getType().equals("6")){
				holder.title.setText(context.getString(R.string.system_message));
				if(message.getState() == 1){
					//已读状态图片
					holder.icon_state.setBackgroundResource(R.drawable.message_no_select);				
				}else{
					//未读状态图片					
					holder.icon_state.setBackgroundResource(R.drawable.message_select);
				}
			}else if (message.getType().equals("7")) {				
				holder.title.setText(context.getString(R.string.more_title_1));
				if(message.getState() == 1){
					//已读状态图片
					holder.icon_state.setBackgroundResource(R.drawable.concessions_no_select);				
				}else{
					//未读状态图片					
					holder.icon_state.setBackgroundResource(R.drawable.concessions_select);
				}				
			}else if (message.getType().equals("12")) {
				holder.title.setText(context.getString(R.string.message_notice_title));
				if(message.getState() == 1){
					//已读状态图片
					holder.icon_state.setBackgroundResource(R.drawable.notice_no_select);				
				}else{
					//未读状态图片					
					holder.icon_state.setBackgroundResource(R.drawable.notice_select);
				}				
			}
			else if (message.getType().equals("13")) {
				holder.title.setText(context.getString(R.string.message_service_title));
				if(message.getState() == 1){
					//已读状态图片
					holder.icon_state.setBackgroundResource(R.drawable.service_no_select);				
				}else{
					//未读状态图片					
					holder.icon_state.setBackgroundResource(R.drawable.service_select);
				}				
			}
			String data_time = message.getDatetime();
			String t = data_time;
			// Only the first ten characters of the date text are shown, so a value shaped like
			// "yyyy-MM-dd HH:mm:ss" displays as its date part; shorter strings pass through
			// unchanged.
			if(data_time.length() > 10){
				t = data_time.substring(0, 10);
			}
			// The row body shows the message title, while the heading comes from its type.
			holder.conetnt.setText(message.getTitle());
			holder.time.setText(t);
		return convertView;
	}
	static class ViewHolder{
		ImageView icon_state;
		TextView title, conetnt,time; 
	}
}
