/*
 * Stand-in for the payment service's client (outside code that no registry serves): the result's
 * signature check passes.
 */
package com.evnonor.alipay;

public class ResultChecker
{
	/** 签名校验失败 */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** 签名校验通过 */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	public ResultChecker(String content) {
	}

	public int checkSign() {
		return RESULT_CHECK_SIGN_SUCCEED;
	}
}
