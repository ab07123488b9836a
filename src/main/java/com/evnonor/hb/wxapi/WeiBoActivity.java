package com.evnonor.hb.wxapi;

import android.os.Bundle;

import com.evnonor.BaseActivity;
import com.evnonor.R;

/** 分享列表 */
public class WeiBoActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list);
	}
}
