/*
 * Builds SimpleAdapter instances that bind lists of HashMaps onto row layouts. Each public method
 * turns its input into maps keyed "title" and, for most of them, "img", then passes those keys
 * with matching view ids to getAdapter. The three array-based menu builders differ only in which
 * view ids the keys are bound to. The Paylist builder chooses the icon from each entry's type
 * string, and the PItem builder binds titles only.
 */
package com.evnonor.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.evnonor.R;
import com.evnonor.domxml.PItem;
import com.evnonor.domxml.Paylist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleAdapterUtils {

	/**
	 * 根据数据适配菜单
	 * 
	 * @param context
	 * @param res
	 *            布局文件id
	 * @return
	 */
	public static SimpleAdapter getMenuAdapter(Context context, int res, int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// menuNameArray holds string resource ids resolved through the context. imageResourceArray
		// must be at least as long, or the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String title = context.getString(menuNameArray[i]);
			map.put("title", title);
			map.put("img", imageResourceArray[i]);
			data.add(map);
		}
		// Keys and ids are matched by position: "title" goes to R.id.title and "img" to R.id.img
		// in the res layout.
		SimpleAdapter adapter = getAdapter(context, data, res,
				new String[] { "title", "img" }, new int[] { R.id.title,
						R.id.img });
		return adapter;
	}

	/**
	 * 根据数据适配菜单
	 * 
	 * @param context
	 * @param res
	 *            布局文件id
	 * @return
	 */
	public static SimpleAdapter getMenuAdapter01(Context context, int res, int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String title = context.getString(menuNameArray[i]);
			map.put("title", title);
			map.put("img", imageResourceArray[i]);
			data.add(map);
		}
		// Same data as getMenuAdapter, bound to title_01 and img_01 instead.
		SimpleAdapter adapter = getAdapter(context, data, res,
				new String[] { "title", "img" }, new int[] { R.id.title_01,
						R.id.img_01 });
		return adapter;
	}

	/**
	 * 根据数据适配菜单
	 * 
	 * @param context
	 * @param res
	 *            布局文件id
	 * @return
	 */
	public static SimpleAdapter getMenuAdapter1(Context context, int res, int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String title = context.getString(menuNameArray[i]);
			map.put("title", title);
			map.put("img", imageResourceArray[i]);
			data.add(map);
		}
		// Same data again, bound to xujie_more_title and xujie_more_item.
		SimpleAdapter adapter = getAdapter(context, data, res,
				new String[] { "title", "img" }, new int[] { R.id.xujie_more_title,
						R.id.xujie_more_item });
		return adapter;
	}
	/**
	 * 根据数据适配菜单
	 * 
	 * @param pList
	 *            支付方式列表
	 * @param context
	 * @param res
	 *            布局文件id
	 * @return
	 */
	public static SimpleAdapter getMenuAdapter(List<Paylist> pList, Context context, int res) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// A null list yields an adapter with no rows rather than an exception.
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String title = pList.get(i).title;
				if (title == null) {
					title = "";
				}
				String type = pList.get(i).type;
				if (type == null) {// 空指针
					type = "";
				}
				map.put("title", title);
				// Types "6", "1", "2", "4" and "8" each get their own icon. Type "3", an unknown
				// type and a null type (already turned into "") all fall through to ka_icon_0.
				if (type != null && type.equals("6")) {
					map.put("img", R.drawable.ka_icon_6);
				}else if (type != null && type.equals("3")) {
					map.put("img", R.drawable.ka_icon_0);
				}else if (type != null && type.equals("1")) {
					map.put("img", R.drawable.ka_icon_14);
				}else if (type != null && type.equals("2")) {
					map.put("img", R.drawable.ka_icon_15);
				} else if (type != null && type.equals("4")) {
					map.put("img", R.drawable.ka_icon_3);
				} else if (type != null && type.equals("8")) {
					map.put("img", R.drawable.ka_icon_8);
				} else{
					map.put("img", R.drawable.ka_icon_0);
				}
				data.add(map);
			}
		}
		SimpleAdapter simperAdapter = getAdapter(context, data, res,
				new String[] { "title", "img"}, new int[] { R.id.title_01,
						R.id.img_01});
		return simperAdapter;
	}
	
	/**
	 * Only titles are bound, with null titles shown as "". A null list gives an empty adapter.
	 */
	public static SimpleAdapter getMenuAdapter(ArrayList<PItem> pList, Context context, int res) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String title = pList.get(i).title;
				if (title == null) {
					title = "";
				}
				map.put("title", title);

				data.add(map);
			}
		}
		SimpleAdapter simperAdapter = getAdapter(context, data, res,
				new String[] { "title" },
				new int[] { R.id.title });
		return simperAdapter;
	}

	/**
	 * 获取SimpleAdapter
	 * 
	 * @param context
	 * @param data
	 * @param res
	 * @param title
	 * @param id
	 * @return
	 */
	public static SimpleAdapter getAdapter(Context context, ArrayList<HashMap<String, Object>> data,
			int res, String[] title, int[] id) {
		// title and id must be the same length, because SimpleAdapter pairs each data key with the
		// view id at the same index.
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data, res, title,
				id);
		return simperAdapter;
	}

}
