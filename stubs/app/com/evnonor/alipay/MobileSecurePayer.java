/*
 * Stand-in for the payment service's client (outside code that no registry serves). No payment is
 * ever made: the result it delivers says unpaid, unless a test's own call to setPaidForTest says
 * otherwise.
 */
package com.evnonor.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer
{
	private static boolean paid = false;

	/** 只供测试调用：让之后的支付结果为已支付（9000） */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** 交出订单，稍后经 handler 以 what 送回结果 */
	public boolean pay(String orderInfo, final Handler callback, final int what, Activity activity) {
		final String status = paid ? "9000" : "6001";
		callback.post(new Runnable() {
			@Override
			public void run() {
				callback.sendMessage(callback.obtainMessage(what,
						"resultStatus={" + status + "};memo={" + (paid ? "paid" : "unpaid")
								+ "};result={}"));
			}
		});
		return true;
	}
}
