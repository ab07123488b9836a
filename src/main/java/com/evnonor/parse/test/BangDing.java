/*
 * Plain holder for a reply's code, number and password strings; RegNumber builds on it.
 */
package com.evnonor.parse.test;

public class BangDing
{
	private String code;
	private String number;
	private String password;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
