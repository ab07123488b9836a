/*
 * Shows a paged list of call records with their cost. onCreate binds the ListView to listAdapter
 * over mCostArray and calls getCostList with the page fields; reaching the end of the list after a
 * touch scroll calls it again. When postExecute gets a result for request_type 18,
 * parserXmlCostlist appends parsed rows to mCostArray and updates currentpage, totalpage and
 * prepage. The adapter is then notified, or an empty-data notice is shown. Each row turns its
 * start time into a span relative to now.
 */
package com.evnonor.hb.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.tools.LogUtil;
import com.evnonor.tools.StringUtils;
import com.evnonor.tools.XmlReader;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 话费明细界面
 */
public class CostListActivity extends BaseActivity {

	ListView mListView;

	/**
	 * These are passed to getCostList and overwritten by the currentpage and totalpage values
	 * parsed from each response.
	 */
	int currentpage = 0;
	int totalpage = 1;
	/**
	 * Set on the first touch scroll and not cleared anywhere in this class, so end-of-list loading
	 * starts only after the user has dragged the list once.
	 */
	boolean bScrolling = false;

	int prepage;

	/**
	 * The adapter and the parser share this one list object: each parsed page is appended to it,
	 * so pages accumulate and appear after notifyDataSetChanged.
	 */
	private ArrayList<costItem> mCostArray;
	private listAdapter mCostAdapter;

	private Button title_btn_back;
	private TextView title;
	private Button title_btn_ok;
	private TextView more_thjl_no_ts = null;//数据为空

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.costlist_activity);
		mListView = (ListView) findViewById(R.id.lv_cost);
		mCostArray = new ArrayList<costItem>();
		mCostAdapter = new listAdapter(CostListActivity.this, mCostArray);
		more_thjl_no_ts = (TextView) findViewById(R.id.more_thjl_no_ts);
		mListView.setAdapter(mCostAdapter);
		// The first request uses the initial values 0 and 1.
		getCostList(currentpage, totalpage);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean scrolling = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					bScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen; for example, first visible 5 plus 10
				// visible equals 15 total rows. Each onScroll call that meets this after a touch
				// scroll requests again.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (bScrolling) {
						getCostList(currentpage, totalpage);
					}
				}
			}

		});

		title = (TextView) findViewById(R.id.xujie_cd_name);
		title.setText(getString(R.string.more_title_17));
		title_btn_back = (Button) findViewById(R.id.xujie_cd_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CostListActivity.this.finish();
				Common.back1(CostListActivity.this, 0);
			}
		});
		title_btn_ok = (Button) findViewById(R.id.xujie_cd_edit);
		title_btn_ok.setVisibility(View.GONE);

	}

	/**
	 * One list row filled from an item element; a field whose element is missing or empty stays
	 * null.
	 */
	private class costItem {
		public String cost;
		public String starttime;
		public String duration;
		public String callednum;
	}

	/**
	 * Keeps the reference it is given rather than a copy, so rows added to mCostArray show up on
	 * the next notifyDataSetChanged.
	 */
	private class listAdapter extends BaseAdapter {
		private Context c;
		private LayoutInflater inflater;
		private ArrayList<costItem> list;

		public listAdapter(Context c, ArrayList<costItem> list) {
			this.c = c;
			this.list = list;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			costItem item = list.get(position);

			// A row is inflated only when no recycled view is offered. Its TextViews are cached in
			// a viewHolder tag so that recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.costlist_item, null);
				holder = new viewHolder();
				holder.tv_callednum = (TextView) convertView
						.findViewById(R.id.item_callednum);
				holder.tv_cost = (TextView) convertView
						.findViewById(R.id.item_cost);
				holder.tv_duration = (TextView) convertView
						.findViewById(R.id.item_billsec);
				holder.tv_starttime = (TextView) convertView
						.findViewById(R.id.item_starttime);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.tv_callednum.setText(item.callednum);
			// A null cost or duration shows as empty text. Otherwise the cost gets the balance_20
			// suffix, and the duration is wrapped in parentheses with the seconds label.
			holder.tv_cost.setText(item.cost == null ? "" : item.cost
					+ c.getString(R.string.balance_20));
			String sec = c.getString(R.string.calllogdetail_sec);
			holder.tv_duration.setText(item.duration == null ? "" : "(" + item.duration + sec + ")");
			// starttime is read by fixed offsets, so it must follow a yyyy-MM-dd HH:mm:ss layout
			// of at least 19 characters. A shorter or non-numeric value throws from substring or
			// parseInt.
			if (item.starttime != null && item.starttime.length() > 0) {
				int year = Integer.parseInt(item.starttime.substring(0, 4));
				LogUtil.logi(year + "");
				int month = Integer.parseInt(item.starttime.substring(5, 7));
				LogUtil.logi(month + "");
				int day = Integer.parseInt(item.starttime.substring(8, 10));
				LogUtil.logi(day + "");
				int hour = Integer.parseInt(item.starttime.substring(11, 13));
				LogUtil.logi(hour + "");
				int minter = Integer.parseInt(item.starttime.substring(14, 16));
				LogUtil.logi(minter + "");
				int second = Integer.parseInt(item.starttime.substring(17, 19));
				LogUtil.logi(second + "");
				// The Timestamp constructor takes years since 1900 and a zero-based month, hence
				// the subtractions. The fields are read in the device's default time zone.
				Long date1 = (new Timestamp(year - 1900, month - 1, day, hour,
						minter, second, 0)).getTime();
				int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
				// Formats the gap between the call time and now at minute resolution, in
				// abbreviated form.
				holder.tv_starttime.setText(DateUtils.getRelativeTimeSpanString(date1,System.currentTimeMillis(),DateUtils.MINUTE_IN_MILLIS,flags));
			} else {
				holder.tv_starttime.setText("");
			}

			return convertView;
		}
	}

	private class viewHolder {
		public TextView tv_callednum;
		public TextView tv_cost;
		public TextView tv_duration;
		public TextView tv_starttime;
	}

	@Override
	public void postExecute(String Result) {
		// An empty result does nothing beyond dismissing the dialog, and only request_type 18 is
		// parsed here.
		dismissDialog();
		if ("".equals(Result) || Result.length() == 0) {

		} else {
			if (request_type == 18) {
				int re = parserXmlCostlist(Result);

				// Only code 0 counts as success. The toast appears for any other value, including
				// -1 (no code read, or a parse failure) and -2 (empty input).
				if ( re == 0) {
					if (mCostArray.size() == 0){
						more_thjl_no_ts.setVisibility(View.VISIBLE);
						more_thjl_no_ts.setText(getString(R.string.not_data));
					}else{
						mCostAdapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(CostListActivity.this,
							R.string.app_fail_msg, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Parses a Root document that holds ret/code, callhistory/item rows and the paging tags.
	 * Returns the code value, -1 if no code was read, or -2 for empty content. Rows are appended
	 * to mCostArray as they are parsed, so a failure part-way keeps the rows added before it.
	 */
	private int parserXmlCostlist(String content){
		int re=-1;
		if(content==null||content.length()<=0){
			re=-2;
			return re;
		}
		ByteArrayInputStream stream = null;
		InputStreamReader streamreader = null;
		try {
			stream = new ByteArrayInputStream(content.getBytes("UTF-8"));
			streamreader = new InputStreamReader(stream,"UTF-8");
			XmlReader parser = new XmlReader(streamreader);
			parser.next();
			// The first event must be the Root start tag; otherwise require throws, the catch
			// prints the error and -1 is returned.
			parser.require(XmlPullParser.START_TAG, "Root");

			while(parser.next()!=XmlPullParser.END_DOCUMENT){
				String tagName= parser.getName();
				// ret must contain exactly one code element. The parser is left on ret's end tag
				// before the outer loop advances.
				if("ret".equalsIgnoreCase(tagName)){
					parser.next();
					parser.require(XmlPullParser.START_TAG, "code");
					parser.next();
					String code = parser.readText();
					if(!StringUtils.isNull(code)){
						re= Integer.parseInt(code);
					}
					parser.require(XmlPullParser.END_TAG, "code");
					parser.next();
					parser.require(XmlPullParser.END_TAG, tagName);
				}else if("callhistory".equalsIgnoreCase(tagName)){
					parser.require(XmlPullParser.START_TAG, tagName);
					// Loops while each next event is a start tag, so the end tag of callhistory
					// ends it.
					while(parser.next()== XmlPullParser.START_TAG){
						String itaTagName = parser.getName();
						if("item".equalsIgnoreCase(itaTagName)){
							parser.require(XmlPullParser.START_TAG,itaTagName);
							costItem t = new costItem();
							while (parser.next() == XmlPullParser.START_TAG) {
								String tagName2 = parser.getName();
								if (tagName2.equalsIgnoreCase("callednum")) {
									parser.require(XmlPullParser.START_TAG,tagName2);
									parser.next();
									String temp = parser.readText();
									if(!StringUtils.isNull(temp)){
										t.callednum=temp;
									}
									parser.require(XmlPullParser.END_TAG,tagName2);
								}else if (tagName2.equalsIgnoreCase("starttime")) {
									parser.require(XmlPullParser.START_TAG, tagName2);
									parser.next();
									String temp = parser.readText();
									if(!StringUtils.isNull(temp)){
										t.starttime =temp;
									}
									parser.require(XmlPullParser.END_TAG, tagName2);
								}else if (tagName2.equalsIgnoreCase("billsec")) {
									parser.require(XmlPullParser.START_TAG, tagName2);
									parser.next();
									String temp = parser.readText();
									if(!StringUtils.isNull(temp)){
										t.duration=temp;
									}
									parser.require(XmlPullParser.END_TAG, tagName2);
								}else if (tagName2.equalsIgnoreCase("cost")) {
									parser.require(XmlPullParser.START_TAG, tagName2);
									parser.next();
									String temp = parser.readText();
									if (!StringUtils.isNull(temp)){
										t.cost= temp;
									}
									parser.require(XmlPullParser.END_TAG, tagName2);
								}
							}
							// The row is appended even when some of its four children were absent.
							mCostArray.add(t);
							parser.require(XmlPullParser.END_TAG,itaTagName);
						}
					}
				}else if("currentpage".equalsIgnoreCase(tagName)){
					parser.require(XmlPullParser.START_TAG,tagName);
					parser.next();
					String temp= parser.readText();
					if(temp!=null&&temp.length()>0){
						currentpage= Integer.parseInt(temp);
					}
					parser.require(XmlPullParser.END_TAG,tagName);
				}else if("totalpage".equalsIgnoreCase(tagName)){
					parser.require(XmlPullParser.START_TAG,tagName);
					parser.next();
					String temp=parser.readText();
					if (!StringUtils.isNull(temp)) {
						totalpage=Integer.parseInt(temp);
					}
					parser.require(XmlPullParser.END_TAG, tagName);
				}else if("prepage".equalsIgnoreCase(tagName)){
					parser.require(XmlPullParser.START_TAG, tagName);
					parser.next();
					String temp=parser.readText();
					if(!StringUtils.isNull(temp)){
						prepage= Integer.parseInt(temp);
					}
					parser.require(XmlPullParser.END_TAG,tagName);
				}
			}
			parser.require(XmlPullParser.END_DOCUMENT, null);
			// Closed and set to null here so the finally block closes only the byte stream on
			// success.
			streamreader.close();
			streamreader=null;

		} catch (Exception e) {
			// Parse and number errors are only printed, and re keeps whatever value it had before
			// the failure.
			e.printStackTrace();
		} finally {
			try {
				if (streamreader != null) {
					streamreader.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}

		}

		return re;
	}

}
