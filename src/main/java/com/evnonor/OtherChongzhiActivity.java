/*
 * Lists payment options from the Parcelable "paylistXml" extra under a title taken from the "key"
 * bundle, beside a phone number field. Tapping an option checks the trimmed number with
 * isPhoneNumberValid. Only when the number passes does it open either the IP card screen or the
 * option sub-list screen, passing the number and the option details. Both header buttons finish
 * the screen and call Common.back.
 */
package com.evnonor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnonor.adapter.SimpleAdapterUtils;
import com.evnonor.domxml.PayListXml;
import com.evnonor.domxml.Paylist;
import com.evnonor.hb.wxapi.ChongZhiListSubActivity;
import com.evnonor.hb.wxapi.ChongzhiIPCardActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherChongzhiActivity extends BaseActivity {
	private static String TAG = "OtherChongzhiActivity";
	private Button title_btn_back;
	private Button title_btn_ok;
	private CornerListView cornerListView = null;
	private TextView mTitleView;
	private String mTitle;
	private String mType;
	private PayListXml payListXml = null;
	private EditText inputtelphoneNum;

	private void init() {
		setContentView(R.layout.other_chongzhi_ui);
		Intent intent = getIntent();
		inputtelphoneNum = (EditText) findViewById(R.id.inputtelphoneNum);
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("key");
			payListXml = intent.getParcelableExtra("paylistXml");
			// The title view is made visible only when the "key" bundle is present; if mTitle is
			// null, the view keeps its layout text.
			if (bundle != null) {
				this.mTitle = bundle.getString("title");
				this.mType = bundle.getString("type");
				this.mTitleView = (TextView) this.findViewById(R.id.app_title_center);
				this.mTitleView.setVisibility(View.VISIBLE);
				if (mTitle != null) {
					this.mTitleView.setText(mTitle);
				}
			}
		}
		this.title_btn_back = (Button) findViewById(R.id.title_btn1);
		this.title_btn_back.setVisibility(1);
		this.title_btn_back.setText(R.string.app_back_tip);
		this.title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherChongzhiActivity.this.finish();
				Common.back(OtherChongzhiActivity.this, 0);
			}
		});

		this.title_btn_ok = (Button) findViewById(R.id.title_btn4);
		this.title_btn_ok.setVisibility(1);
		this.title_btn_ok.setText(R.string.app_close_tip);
		this.title_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherChongzhiActivity.this.finish();
				Common.back(OtherChongzhiActivity.this, 0);
			}
		});
		cornerListView = (CornerListView) findViewById(R.id.other_chongzhi_list);
		// List rows follow payList order, so the clicked position indexes payList directly in the
		// click handler.
		SimpleAdapter listItemAdapter = SimpleAdapterUtils.getMenuAdapter(payListXml.payList, this,
				R.layout.more_list_item01);
		cornerListView.setAdapter(listItemAdapter);
		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Paylist bean = payListXml.payList.get(position);
				String phoneNum = inputtelphoneNum.getText().toString().trim();
				boolean valid = isPhoneNumberValid(phoneNum);
				if (valid) {
					if (bean != null) {
						String title = bean.title;
						String type = bean.type;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Type "3" goes to ChongzhiIPCardActivity with the keys m_mtype, m_title
						// and phoneNum. Every other type, null included, goes to
						// ChongZhiListSubActivity with type and title in the bundle and the whole
						// Paylist as the "paylist" extra.
						if (type != null && type.equals("3")) {
							bundle.putString("m_mtype", type);
							bundle.putString("m_title", title);
							bundle.putString("phoneNum", phoneNum);
							intent.putExtra("key", bundle);
							intent.setClass(OtherChongzhiActivity.this, ChongzhiIPCardActivity.class);
							startActivity(intent);
						} else {
							bundle.putString("type", type);
							bundle.putString("title", title);
							intent.putExtra("key", bundle);
							intent.putExtra("paylist", bean);
							bundle.putString("phoneNum", phoneNum);
							intent.setClass(OtherChongzhiActivity.this, ChongZhiListSubActivity.class);
							startActivity(intent);
						}
						// Unlike the header buttons, this path does not finish the screen before
						// calling Common.back.
						Common.back(OtherChongzhiActivity.this, 0);
					}
				} else {
					Common.showErrorInfo(OtherChongzhiActivity.this, R.string.chongzhi_input_number_error).show();
				}
			}
		});
	}

	private boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Accepts numbers beginning 130-139, 15 plus any digit but 4, or 180 or 185-189, followed
		// by eight digits. "13812345678" and "15012345678" pass, while "15412345678" and
		// "18112345678" fail.
		String expression = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
}
