/*
 * Holds the fields of an ad reply plus its list of AdBean entries, each set one by one. code has
 * both a getter and a setter; the other fields, including the list, have setters only.
 */
package com.evnonor.parse.test;

import java.util.List;

/** 广告接口的返回 */
public class AdsBeanObj
{
	private String code;
	private String account;
	private String msisdn;
	private String adkeys;
	private String showad;
	private String home;
	private String updateUrl;
	private String updateType;
	private String msg;
	private String vsersion;
	/**
	 * setList keeps the caller's list by reference.
	 */
	private List<AdBean> list;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setAdkeys(String adkeys) {
		this.adkeys = adkeys;
	}

	public void setShowad(String showad) {
		this.showad = showad;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setVsersion(String vsersion) {
		this.vsersion = vsersion;
	}

	public void setList(List<AdBean> list) {
		this.list = list;
	}
}
