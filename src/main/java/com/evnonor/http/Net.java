/*
 * Global proxy host and port strings, null until assigned.
 */
package com.evnonor.http;

/** 下载用的代理地址与端口，未设置时为 null */
public class Net
{
	public static String proxyDomain;
	public static String proxyPort;
}
