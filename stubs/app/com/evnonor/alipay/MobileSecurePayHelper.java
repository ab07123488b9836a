/*
 * Stand-in for the payment service's client (outside code that no registry serves). It lets the
 * app's recharge code run: the payment app counts as installed.
 */
package com.evnonor.alipay;

import android.content.Context;

public class MobileSecurePayHelper
{
	public MobileSecurePayHelper(Context context) {
	}

	/** 支付客户端是否已安装：替身总是已安装 */
	public boolean detectMobile_sp() {
		return true;
	}
}
