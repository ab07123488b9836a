/*
 * Shows the contact list held by YaloeApplication, with a search box that filters by name,
 * nickname, number or pinyin, an A–Z letter bar that jumps to the first row of each letter, and an
 * ad banner above the list. onCreate wires the views and listeners, registers a handler so the
 * list is rebuilt when the application reports changed contacts, and adds a floating letter
 * overlay window that onDestroy removes. onResume reloads the shared list and picks the banner
 * image: a cached image matching an ad of type "2" and stype "1", or else a bundled asset image.
 * Clicking the ad acts on its opentype, and postExecute handles the replies to count requests and
 * APK downloads, keyed by the inherited request_type.
 */
package com.evnonor.txl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.INsideWebActivity;
import com.evnonor.R;
import com.evnonor.YaloeApplication;
import com.evnonor.contacts.HanziToPinyin;
import com.evnonor.contacts.KaguPhones;
import com.evnonor.contacts.MyLetterListView;
import com.evnonor.parse.test.AdBean;
import com.evnonor.parse.test.AdBeanHander;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ContactsActivity";

	private static final int UPDATE = 0x0101;

	/**
	 * Holds the application's own list object, not a copy, and is re-read in onResume; it may be
	 * null before the application has loaded contacts, so each use checks for null first.
	 */
	private List<KaguPhones> contactList = null;
	/**
	 * Reused for every keystroke; getSearchUser clears it before refilling, so results never pile
	 * up between searches.
	 */
	private List<KaguPhones> searchList = null;
	// 搜索栏
	private EditText editSearch;
	private ListView personList;
	private TextView overlay; // 对话框首字母textview
	private MyLetterListView letterListView; // A-Z listview
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Sized to the list length and indexed by row position; only the first row of each letter
	 * group holds its letter, and the other slots stay null.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayThread overlayThread; // 显示首字母对话框

	private BaseAdapter adapter;
	private TextView mCenterTextView;
	private LinearLayout mIndexLayout;
	/**
	 * Replaced in onResume by the application's ad list, so the empty list created here is only a
	 * placeholder until then.
	 */
	private ArrayList<AdBean> data = new ArrayList<AdBean>();
	private LinearLayout gg_title;
	private ImageButton guanggao_tupian_close;
	private ImageView guanggao_tupian;
	private AdBean adsBean;
	private Bitmap bitmap = null;
	private TextView index_left_tx;
	private boolean isClose = true;
	private boolean isLoaded = true;
	private ArrayList<AdBean> contact_data = null;
	/**
	 * Cleared after the first counted impression, when the banner is closed, or when a count reply
	 * returns code "0".
	 */
	private boolean isTongji = true; // true请求数据，false不请求
	private TestHander testHander = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		
		position = 1;
		guanggao_tupian_close = (ImageButton) findViewById(R.id.guanggao_tupian_close);
		guanggao_tupian = (ImageView) findViewById(R.id.guanggao_tupian);
		gg_title = (LinearLayout) findViewById(R.id.tul_gg_title);
		index_left_tx = (TextView) findViewById(R.id.index_left_tx);

		mCenterTextView = (TextView) findViewById(R.id.index_center_tx);
		mCenterTextView.setVisibility(View.VISIBLE);
		mCenterTextView.setText(R.string.bar_txl);

		mIndexLayout = (LinearLayout) findViewById(R.id.index_btn_ly);
		mIndexLayout.setVisibility(View.GONE);

		mIndexLayout.setBackgroundResource(R.drawable.index_add_contact_selector);

		mIndexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加联系人
				Intent i = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);
				startActivity(i);
				Common.back(ContactsActivity.this, 0);
			}
		});

		// The list may still be null here, which is why the search watcher and the end of onCreate
		// check it before building an adapter.
		contactList = YaloeApplication.getInstance().contactList;
		searchList = new ArrayList<KaguPhones>();

		editSearch = (EditText) findViewById(R.id.ev_search);
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// personList is assigned further down in onCreate; this callback only runs once
				// the user edits the text, and by then it is set.
				personList.setVisibility(View.VISIBLE);

				if (s.length() != 0) {
					// Each keystroke builds a new adapter on the filtered list, so the letter
					// index follows the rows actually shown; an empty result hides the list rather
					// than showing an empty one.
					getSearchUser(s.toString());
					if (searchList.size() > 0) {
						setAdapter(searchList);
					} else {
						personList.setVisibility(View.GONE);
					}

				} else {
					if (contactList != null && contactList.size() > 0) {
						setAdapter(contactList);
					} else {
						personList.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		personList = (ListView) findViewById(R.id.contactsView);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Name and number are read back from the row's own text views, so the click works
				// the same whether the full list or the search results are shown; position is the
				// row index in whichever list is current.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder == null || holder.name == null
						|| holder.number == null) {
					return;
				}

				String name = holder.name.getText().toString();
				String number = holder.number.getText().toString();

				switchToDetail(name, number, position);
			}
		});
		personList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		// MyLetterListView的监听
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

		alphaIndexer = new HashMap<String, Integer>();
		// Serves two jobs: it rebuilds the list from the contactList field when the application
		// posts MSG_CONTACTS, and it runs the delayed overlay hide.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// 手机联系人有变化，应用重新读取后刷新列表
				if (msg.what == YaloeApplication.MSG_CONTACTS) {
					setAdapter(contactList);
				}
			}
		};
		YaloeApplication.getInstance().RegHandler1(handler);
		overlayThread = new OverlayThread();
		// The overlay is added as a window once per onCreate and must be removed in onDestroy, or
		// the window stays attached after the activity is gone.
		initOverlay();

		// With no contacts yet, no adapter is set here; onResume always sets one right after.
		if (contactList != null && contactList.size() > 0) {
			setAdapter(contactList);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The static flag is reset before refreshing, so a deletion triggers one refresh only.
		if (Common.deleteContactFlag) {
			Common.deleteContactFlag = false;
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the reference because the application may have replaced its list while this
		// screen was hidden.
		contactList = YaloeApplication.getInstance().contactList;
		setAdapter(contactList);
		adapter.notifyDataSetChanged();

		// The items parsed from the cached XML are not kept here; the ad list is taken from
		// YaloeApplication on the next line.
		if (FilesUtil.isExist(Common.HUAN_CUN_IMAGE2 + "guanggao.xml")) {
			data.clear();
			String Result = FilesUtil.ChangeFiletoString(Common.HUAN_CUN_IMAGE2
					+ "guanggao.xml");
			AdBeanHander adbeanHander = new AdBeanHander();
			adbeanHander.getAdItems(Result);
		}
		data = YaloeApplication.getInstance().data;

		// Only ads with type "2" and stype "1" are candidates; for example, if three ads exist and
		// two match, one of those two is picked at random (index 0 or 1).
		if (isLoaded) {
			if (FilesUtil.isExist(Common.HUAN_CUN_IMAGE1 + "/contacts/")) {
				if (data != null && data.size() > 0) {
					contact_data = new ArrayList<AdBean>();
					for (int i = 0; i < data.size(); i++) {
						if ("2".equals(data.get(i).getType())
								&& "1".equals(data.get(i).getStype())) {
							contact_data.add(data.get(i));
						}
					}
					if (contact_data != null && contact_data.size() > 0) {
						if (contact_data.size() == 1
								&& contact_data.get(0) != null) {
							adsBean = contact_data.get(0);
							showGGInfo(adsBean);
						} else {
							int random = new Random()
									.nextInt(contact_data.size());
							adsBean = contact_data.get(random);
							if (adsBean != null) {
								showGGInfo(adsBean);
							} else {
								onImageShow();
							}
						}

					} else {
						onImageShow();
					}
				} else {
					onImageShow();
				}
			} else {
				// With no cached image folder, a broadcast asks for the ad data with weizhi 2 and
				// loaded "undone", and the bundled image is shown meanwhile.
				if (data != null && data.size() > 0) {
					Intent intent = new Intent("com.vkoov.gg.data");
					intent.putExtra("weizhi", 2);
					intent.putExtra("loaded", "undone");
					sendBroadcast(intent);
				}
				onImageShow();
			}
		}

	}

	/**
	 * Finds the cached file for the ad by its image URL: take the text after the last "/", drop
	 * its last four characters, hash that with Common.md5, and look for a cached path containing
	 * the hash. For example, ".../banner.png" gives "banner.png", then "banner", then
	 * md5("banner"). The length check above 4 keeps the stem non-empty. With several cached files
	 * the loop does not stop early, so the last matching path wins; any miss falls back to
	 * onImageShow.
	 */
	private void showGGInfo(AdBean adsBean) {
		List<String> image = FilesUtil.getDATAPath(this,
				Common.HUAN_CUN_IMAGE1 + "/contacts/");
		if (image != null && image.size() > 0) {
			if (image.size() == 1 && image.get(0) != null) {

				if (adsBean.getImgurl() != null
						&& adsBean.getImgurl().length() > 0
						&& adsBean.getImgurl().contains("/")) {
					String img_name = adsBean
							.getImgurl()
							.substring(
									adsBean.getImgurl().lastIndexOf("/") + 1);

					if (img_name != null && img_name.length() > 4) {
						img_name = Common.md5(img_name.substring(0,
								img_name.length() - 4));
						if (image.get(0).contains(img_name)) {
							setImageShow(image.get(0));
						} else {
							onImageShow();
						}

					} else {
						onImageShow();
					}

				} else {
					onImageShow();
				}
			} else {
				if (adsBean.getImgurl() != null
						&& adsBean.getImgurl().length() > 0
						&& adsBean.getImgurl().contains("/")) {

					String img_name = adsBean
							.getImgurl()
							.substring(
									adsBean.getImgurl().lastIndexOf("/") + 1);
					if (img_name != null && img_name.length() > 4) {
						img_name = Common.md5(img_name.substring(0,
								img_name.length() - 4));
						String img_path = null;
						for (int i = 0; i < image.size(); i++) {

							if (image.get(i).contains(img_name)) {
								img_path = image.get(i);
							}
						}
						if (img_path != null && img_path.length() > 0) {
							setImageShow(img_path);
						} else {
							onImageShow();
						}
					} else {
						onImageShow();
					}
				} else {
					onImageShow();
				}
			}
		} else {
			onImageShow();
		}
	}

	/**
	 * Shows the cached banner and reports one impression (kind 1) only while isTongji is true,
	 * then turns it off so returning to the screen does not count again.
	 */
	private void setImageShow(String path) {
		Common.setImageViewBg(guanggao_tupian, Common.HUAN_CUN_IMAGE1
				+ "/contacts/", path);
		guanggao_tupian_close.setOnClickListener(ContactsActivity.this);
		gg_title.setVisibility(View.VISIBLE);
		if (isTongji) {
			CountTotal(adsBean.getType(), adsBean.getId(), 1);
			isTongji = false;
		}
		imageViewClick(this, guanggao_tupian, adsBean);
	}

	/**
	 * Fallback banner from the bundled "image/contacts" assets, chosen at random when there are
	 * several; if none exist, the whole banner row is hidden. No click handler is attached here.
	 */
	private void onImageShow() {
		List<String> image = FilesUtil.getAssetsPath(this, "image/contacts");
		if (image != null && image.size() > 0) {
			Bitmap bitmap;
			if (image.size() == 1) {
				bitmap = FilesUtil.getAssets(this, "contacts/" + image.get(0));
			} else {
				bitmap = FilesUtil.getAssets(
						this,
						"contacts/"
								+ image.get(new Random().nextInt(image.size())));
			}
			guanggao_tupian.setBackgroundDrawable(Common.bitmap2drawable(bitmap));
		} else {
			gg_title.setVisibility(View.GONE);
		}
	}

	private void imageViewClick(final Context context, ImageView iv,
			final AdBean bean) {
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bean != null) {
					if (bean.getOpentype() != null
							&& bean.getOpentype().equals("2")) {
						if (!Common.detect(ContactsActivity.this)) {
							Common.showErrorInfo(
									ContactsActivity.this, R.string.net_con_error).show();
							return;
						}
						CountTotal(bean.getType(), bean.getId(), 2);
						Intent it = new Intent(context,
								INsideWebActivity.class);
						if (bean.getTitle() != null) {
							it.putExtra("title", bean.getTitle());
						} else {
							it.putExtra("title", "");
						}
						it.putExtra("url", bean.getUrl());
						startActivity(it);
					} else if (bean.getOpentype() != null
							&& bean.getOpentype().equals("3")) {
						if (!Common.detect(ContactsActivity.this)) {
							Common.showErrorInfo(
									ContactsActivity.this, R.string.net_con_error).show();
							return;
						}
						if (bean.getUrl() != null && bean.getUrl().length() > 7) {
							CountTotal(bean.getType(), bean.getId(), 2);
							Uri uri = Uri.parse(bean.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} else {
							Common.showErrorInfo(context,
									getString(R.string.gg_dizhi_error)).show();
						}
					} else if (bean.getOpentype() != null
							&& bean.getOpentype().equals("4")) {
						if (!Common.detect(ContactsActivity.this)) {
							Common.showErrorInfo(
									ContactsActivity.this, R.string.net_con_error).show();
							return;
						}
						if (bean.getUrl() != null && bean.getUrl().length() > 7) {
							submitDownloadAPK(bean.getUrl());
						} else {
							Common.showErrorInfo(context,
									getString(R.string.gg_dizhi_error)).show();
						}
					} else if (bean.getOpentype() != null
							&& bean.getOpentype().equals("5")) {

					}
					Common.back(ContactsActivity.this, 0);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Matches the addView in initOverlay.
		windowManager.removeView(overlay);
	}

	/**
	 * Matches anywhere in the text, not only at the start, and ignores case; for example "138"
	 * finds any number containing 138, and "zh" finds pinyin such as "zhang".
	 */
	protected void getSearchUser(CharSequence prefix) {

		if (prefix == null || prefix.length() == 0 || contactList == null)
			return;

		String prefixString = prefix.toString().toLowerCase();

		searchList.clear();

		int count = contactList.size();

		for (int i = 0; i < count; i++) {
			KaguPhones value = contactList.get(i);
			String displayName = value.getDisplayName().toLowerCase();
			String nickName = value.getNickName().toLowerCase();
			String phoneNum = value.getPhoneNum().toLowerCase();
			String pinYin = value.getPinYin().toLowerCase();

			if (displayName.contains(prefixString)
					|| pinYin.contains(prefixString)
					|| nickName.contains(prefixString)
					|| phoneNum.contains(prefixString))
				searchList.add(value);
		}
	}

	/**
	 * A number equal to the private-number string shows a tip instead of opening details;
	 * otherwise the name and number are also stored in Common's static fields before ContactDetail
	 * starts.
	 */
	public void switchToDetail(String name, String number, int posintion) {

		String pNumber = getString(R.string.number_private);

		if (number.equals(pNumber)) {
			Common.showErrorInfo(this, R.string.app_net_tip1).show();
		} else {
			Common.iCallName = name;
			Common.iCallNumber = number;
			Intent i = new Intent();
			i.setClass(this, ContactDetail.class);
			i.putExtra("position", posintion);
			i.putExtra("number", number);
			startActivity(i);
			Common.back(this, 1);
		}
	}


	/**
	 * A new ListAdapter is made on every call because its constructor rebuilds the shared
	 * alphaIndexer and sections for this list, keeping the letter bar in step with the rows.
	 */
	private void setAdapter(List<KaguPhones> list) {
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The constructor records the first row of each letter. With sort keys "Li", "Liu" and "Wang",
	 * alphaIndexer becomes L→0 and W→2, and sections[0] is "L" and sections[2] is "W". The list
	 * must already be grouped by letter; if a letter reappears after another, its entry is
	 * overwritten with the later row.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<KaguPhones> list;

		public ListAdapter(Context context, List<KaguPhones> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			if (list == null)
				return;

			String currentStr = null;
			for (int index = 0; index < list.size(); index++) {
				// 上一个汉语拼音首字母，如果不存在为“”
				String previewStr = (currentStr == null) ? "" : currentStr;
				// 当前汉语拼音首字母
				currentStr = getAlpha(list.get(index).getSort_key());
				System.out.println("");

				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(index).getSort_key());
					alphaIndexer.put(name, index);
					sections[index] = name;
				}
			}

		}

		@Override
		public int getCount() {
			return (null == this.list) ? 0 : this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return (null == list) ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder;
				// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused
				// view reads that same holder back.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.contact_item, null);
					holder.alpha = (TextView) convertView
							.findViewById(R.id.tv_letters);
					holder.name = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.number = (TextView) convertView
							.findViewById(R.id.tv_number);
					holder.photo = (ImageView) convertView
							.findViewById(R.id.iv_image);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}


				if (list != null && holder != null && position >= 0 && position < list.size()) {
					KaguPhones mcv = list.get(position);


					if (mcv != null) {
						if (holder.name != null && mcv.getDisplayName() != null)
							holder.name.setText(mcv.getDisplayName());

						if (holder.number != null && mcv.getPhoneNum() != null)
							holder.number.setText(mcv.getPhoneNum());

						if (holder.photo != null && mcv.getHeadPhoto() != null)
							holder.photo.setImageBitmap(mcv.getHeadPhoto());

						String currentStr = getAlpha(mcv.getSort_key());

						// A row shows the letter header only when its letter differs from the row
						// above. The first row compares against " ", which getAlpha never returns,
						// so it always shows its header.
						int pos = position - 1;
						String previewStr = (pos >= 0) ? getAlpha(list.get(pos)
								.getSort_key()) : " ";

						if (holder.alpha != null)
							if (null != currentStr
									&& !previewStr.equals(currentStr)) {
								holder.alpha.setVisibility(View.VISIBLE);
								holder.alpha.setText(currentStr);
							} else {
								holder.alpha.setVisibility(View.GONE);
							}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Stored as each row view's tag; the item click listener reads it back to get the displayed
	 * name and number.
	 */
	private class ViewHolder {
		TextView alpha = null;

		TextView name = null;

		TextView number = null;

		ImageView photo = null;
	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay() {
		// The overlay lives in its own application window, flagged not touchable and not focusable
		// so touches go through to the list; it stays invisible until a letter is touched.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no rows in the current list have no entry, so touching them does
			// nothing.
			if (s == null || overlay == null || alphaIndexer == null
					|| alphaIndexer.get(s) == null) {
				return;
			}
			int position = alphaIndexer.get(s);
			personList.setSelection(position);
			// sections holds the touched letter at the same row index that alphaIndexer gave, so
			// the overlay shows that letter.
			overlay.setText(sections[position]);
			overlay.setVisibility(View.VISIBLE);
			// Dropping the pending hide before posting a new one keeps the overlay visible until
			// 1.5 seconds after the last letter change.
			handler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1500);
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs on the main thread through handler, not on a thread of its own.
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Returns the first non-space character in upper case when it is an ASCII letter, and "#" for
	 * anything else, including null or blank text. For example " wang" gives "W", while "3" and a
	 * Chinese character both give "#".
	 */
	private String getAlpha(String str) {
		String result;

		if (str == null)
			return "#";

		if (str.trim().length() == 0)
			return "#";

		String c = str.trim().substring(0, 1).charAt(0) + "";
		// 首字符为英文字母时取其大写
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");

		if (pattern.matcher(c + "").matches()) {
			result = c.toUpperCase();
		} else {
			result = "#";
		}
		return result;
	}

	public String getFirstPinYin(String source) {
		// Pinyin is only produced when the Collator locales include Locale.CHINA; otherwise the
		// source comes back unchanged.
		List<Locale> locales = Arrays
				.asList(Collator.getAvailableLocales());
		if (locales.contains(Locale.CHINA)) {
			ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(source);
			if (tokens == null || tokens.size() == 0) {
				return source;
			} else {
				StringBuffer result = new StringBuffer();
				// One character per token: the first letter of its pinyin, or "#" for a token that
				// is not pinyin. If no tokens come back, the source is returned as it is.
				for (HanziToPinyin.Token token : tokens) {
					if (HanziToPinyin.Token.PINYIN == token.type) {
						result.append(token.target.charAt(0));
					} else {
						result.append("#");
					}
				}
				return result.toString();
			}
		}

		return source;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanggao_tupian_close:
			// Closing the banner also stops impression counting for this screen.
			gg_title.setVisibility(View.GONE);
			isClose = false;
			isTongji = false;
			break;

		}
	}

	@Override
	public void postExecute(String Result) {
		dismissDialog();
		// An empty reply ends here without changing any state.
		if ("".equals(Result) || Result.length() == 0) {
			return;
		}
		// Reply to a count request: code "0" stops further counting, and any other non-empty code
		// allows it again.
		if (request_type == 7) {
			testHander = new TestHander();
			ParseXmlTools.XmlParse(Result, testHander);
			if (testHander != null) {
				Help help = testHander.getParsedData();
				if (help != null && !StringUtils.isNull(help.getCode())) {
					if ("0".equals(help.getCode())) {
						isTongji = false;
					} else {
						isTongji = true;
					}
				}
			}
		} else if (request_type == 9) {
			// Download finished: counts it as kind 3 for the current ad, then installs apk_file.
			isDownloadFinish = true;
			CountTotal(adsBean.getType(),adsBean.getId(), 3);
			Common.installApk(this, apk_file);
		}

	}
}
