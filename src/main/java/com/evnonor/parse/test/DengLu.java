/*
 * Holds a login reply. code, host, updateUrl, updateType and msg have getters and setters, while
 * number and account have setters only. QianDao reuses it unchanged.
 */
package com.evnonor.parse.test;

public class DengLu
{
	/**
	 * All fields are strings and start out null.
	 */
	private String code;
	private String number;
	private String account;
	private String host;
	private String updateUrl;
	private String updateType;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
