/*
 * Adds the validatecode string, with getter and setter, to the inherited code, number and
 * password.
 */
package com.evnonor.parse.test;

/** 绑定/注册的返回：在 BangDing 的字段上多一个短信验证码标志 */
public class RegNumber extends BangDing
{
	private String validatecode;

	public String getValidatecode() {
		return validatecode;
	}

	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}
}
