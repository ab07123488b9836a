/*
 * Holds string constants: the Content-Encoding header name and its gzip value, plus a set of field
 * names such as sut, account, nickName, updateUrl and invalidateDomain, whose meanings are given
 * in their own comments.
 */
package com.evnonor.http;

/**
 * Only GZIP is read by the shown http classes. HttpEngine compares it with getContentEncoding()
 * using exact equals, so a header value that differs in case, such as GZIP in capitals, takes the
 * plain-text path instead.
 */
public class ResponseParams {
	
	/**
	 * 返回结果
	 */
	public final static String ERROR = "error";
	/**
	 * 响应内容的编码
	 */
	public final static String CONTENT_ENCODING = "Content-Encoding";
	/**
	 * 压缩格式
	 */
	public final static String GZIP = "gzip";
	/**
	 * 会话ID
	 */
	public final static String SUT = "sut";
	/**
	 * 用户账户
	 */
	public final static String ACCOUNT = "account";
	/**
	 * 用户密码
	 */
	public final static String PASW = "pwd";
	/**
	 * 用户昵称
	 */
	public final static String NICKNAME = "nickName";
	/**
	 * 用户等级
	 */
	public final static String USERLEVEL = "userLevel";
	/**
	 * 服务器图片地址
	 */
	public final static String PINFO = "pInfo";
	/**
	 * 个性签名信息
	 */
	public final static String SIGN = "sign";
	/**
	 * 用户性别
	 */
	public final static String SEX = "sex";
	/**
	 * 站长推荐
	 */
	public final static String CONNECTUSER = "recommentdedAccount";
	/**
	 * 提示信息
	 */
	public final static String POPMSG = "popMsg";
	/**
	 * 滚动信息
	 */
	public final static String ROLLMSG = "rollMsg";
	
	/**
	 * 更新URL
	 */
	public final static String UPDATEURL = "updateUrl";
	
	/**
	 * 更新版本号
	 */
	public final static String UPDATEVERSION = "updateVersion";
	
	/**
	 * 更新主机
	 */
	public final static String UPDATEDOMAIN = "updateDomain";
	
	/**
	 * 更新主机组
	 */
	public final static String DOMAINGROUP = "domainGroup";
	
	/**
	 * 更新标识
	 */
	public final static String DOMAINZBFLAG = "domainZBFlag";
	
	/**
	 * 更新信息
	 */
	public final static String UPDATEINFO = "updateInfo";
	
	/**
	 * 注册失败错误提示
	 */
	public final static String DESCRIPTION = "description";
	
	/**
	 * 已无效域名
	 */
	public final static String INVALIDATEDOMAIN = "invalidateDomain";
}
