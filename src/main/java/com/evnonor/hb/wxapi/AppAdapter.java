/*
 * Supplies grid cells for a list of AppBean entries, reusing each cell's views through a
 * ViewHolder kept in the view tag. The first four positions always show fixed icons and titles
 * from resources, whatever the list holds there. Later positions show the bean's title and an icon
 * loaded from a cache folder when a matching file exists, else a placeholder. The list size alone
 * sets the cell count, so the list must include entries for the four fixed slots.
 */
package com.evnonor.hb.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.R;
import com.evnonor.parse.test.AppBean;

import java.util.List;

public class AppAdapter extends BaseAdapter {

	ViewHolder viewHolder = null;
	private List<AppBean> list;
	private LayoutInflater inflater;
	private Context context;
	

	public AppAdapter(Context context, List<AppBean> list) {
		this.list = list;
		this.context = context;

		inflater = LayoutInflater.from(context);
	}



	
	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		System.out.println("position的值:" + position);
		// A new cell is inflated and its child views looked up once; recycled cells reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xujie_gridview_item, null);
			viewHolder.app = (ImageView) convertView.findViewById(R.id.xujie_more_item);
			viewHolder.title = (TextView) convertView.findViewById(R.id.xujie_more_title);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 复用的格子先去掉上一个应用的图标，否则它盖在背景图上
		viewHolder.app.setImageDrawable(null);
		//默认项，position=0
		if (position == 0) {
			viewHolder.app.setBackgroundResource(R.drawable.cz);
			viewHolder.title.setText(R.string.new_zhengquhuafei_00);
		} 
		//默认项，position=1
		else if (position == 1) {
			viewHolder.app.setBackgroundResource(R.drawable.taojin);
			viewHolder.title.setText(R.string.more_title_3);
		}
		//默认项，position=2
		else if (position == 2) {
			viewHolder.app.setBackgroundResource(R.drawable.app_fund);
			viewHolder.title.setText(R.string.share_tengxun_duanxin1);
		}
		//默认项，position=3:超级转账
		else if (position == 3) {
			viewHolder.app.setBackgroundResource(R.drawable.app_super_transfer);
			viewHolder.title.setText(R.string.more_title_10);
		} 
		//position>3时
		else {
			// A null entry leaves the recycled view's old background and title in place.
			if(list.get(position)!=null){
				// Returns the cached file names under the app folder; an empty or missing result
				// shows the placeholder for every later position.
				List<String> path = FilesUtil.getDATAPath(context,Common.HUAN_CUN_IMAGE1+"/app/");//得到缓存地址
					//如果不存在指定路径 或个数小于1
					if(path == null || path.size() <= 0) {
						// 显示默认图片
						viewHolder.app.setBackgroundResource(R.drawable.app_no_loaded);
					}else{
						if (list.get(position).getIcon().length() > 0) {
							//本地的icon的名称
							String name = list.get(position).getIcon().substring(list.get(position).getIcon().lastIndexOf("/")+1);
							String icon_name=Common.md5(name.substring(0,name.length()-4))+".png";
							if (path.contains(icon_name)) {// 存在
								// The bitmap is decoded from the same folder that was searched,
								// joined with the derived file name.
								Bitmap bitmap = BitmapFactory.decodeFile(Common.HUAN_CUN_IMAGE1+"/app/"+icon_name);
								viewHolder.app.setImageBitmap(bitmap);
							
							}else{
								viewHolder.app.setBackgroundResource(R.drawable.app_no_loaded);
							}
						} else {
							viewHolder.app.setBackgroundResource(R.drawable.app_no_loaded);
						}
					}
					//标题
					viewHolder.title.setText(list.get(position).getTitle());
				
				}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView app;
		TextView title;
	}
}
