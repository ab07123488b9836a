/*
 * Adds a balance string with a setter only.
 */
package com.evnonor.parse.test;

/** 充值的返回：通用返回的 code、msg 外加余额；msg 没有时为 "" */
public class IPCZ extends Help
{
	private String balance;

	public IPCZ() {
		setMsg("");
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
