/*
 * Holds a generic reply's code and message. msg_version has a setter only; IPCZ builds on this
 * class.
 */
package com.evnonor.parse.test;

public class Help
{
	private String code;
	private String msg;
	private String msg_version;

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

	public void setMsg_version(String msg_version) {
		this.msg_version = msg_version;
	}
}
