/*
 * Shared constants for the http package: the characters that build a query string, short parameter
 * key names, and the integer status codes that HttpEngine stores and returns.
 */
package com.evnonor.http;

public class RequestParams {
	/**
	 * getURL and getUrlParams use this as the separator between the URL and its query.
	 */
	public static final String PARAMS_START = "?";
	public static final String PARAMS_SPLIT = "&";
	public static final String AMOUNT = "=";
	public static final String G = "g";
	public static final String PN = "pn";
	public static final String CD = "cd";
	public static final String PA = "pa";
	public static final String FH = "fh";
	public static final String VI = "vi";
	public static final String PC = "pc";
	public static final String Z = "z";
	/**
	 * 网络错误描述
	 */
	public static final String PM = "pm";
	/**
	 * 网络错误码
	 */
	public static final String CT = "ct";
	/**
	 * App版本
	 */
	public static final String AP = "ap";
	
	/**
	 * 更新提示功能码
	 */
	public static final String SI = "si";
	
	/**
	 * 更新浏览器SI码
	 */
	public static final int UPDATE_BROWERS_SI = 18;
	
	/**
	 * 更新软件SI码
	 */
	public static final int UPDATE_SOFT_SI = 20;
	
	/**
	 * 版本名称
	 */
	public static final String VC = "vc";
	/**
	 * 更新类型
	 */
	public static final String MV = "mv";
	
	public static final String IM = "im";

	/**
	 * HttpEngine's readers act only when the status equals OK; the failure codes it sets are the
	 * negative ones CONNECT_TIMEOUT, READ_IO_TIMEOUT, INVALID_HTTPMETHOD and INVALID_HTTPURL.
	 */
	public static final int OK = 0;
	public static final int ERRO = 1;

	public static final int NO_NETWORK = -1;
	public static final int CONNECT_TIMEOUT = -2;
	public static final int READ_IO_TIMEOUT = -3;
	public static final int INVALID_HTTPMETHOD = -4;
	public static final int INVALID_HTTPURL = -5;

}
