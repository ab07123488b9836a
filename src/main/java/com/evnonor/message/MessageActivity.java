package com.evnonor.message;

import android.os.Bundle;

import com.evnonor.BaseActivity;
import com.evnonor.R;

/** 消息页（主界面的第三个标签） */
public class MessageActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_ui);
		position = 1;
	}
}
