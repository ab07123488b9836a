/*
 * Holds a callback reply's strings. code and updateUrl have getters; useplatform and message have
 * setters only.
 */
package com.evnonor.parse.test;

public class HuiBo
{
	private String code;
	private String useplatform;
	private String message;
	private String updateUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUseplatform(String useplatform) {
		this.useplatform = useplatform;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
