/*
 * Stand-in for the payment service's client (outside code that no registry serves): a plain
 * signature of the order, the MD5 of the order and the key, so that the order can be handed on.
 */
package com.evnonor.alipay;

import com.evnonor.Common;

public class Rsa
{
	public static String sign(String content, String privateKey) {
		return Common.md5(content + privateKey);
	}
}
