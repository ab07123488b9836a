package com.evnonor.parse.test;

public class IPCZ
{
	private String code;
	private String msg = "";
	private String balance;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
