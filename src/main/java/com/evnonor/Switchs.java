package com.evnonor;

public class Switchs {
	public static int iAutoAnswerFlag = 0;
	public static int iCallType = 0;
	// this will make the callshow number is diffrent
	public static int iCallShowNumber = 0;
	public static boolean iShowAnswerCount = false;
	// hide CallBack item
	public static boolean iHideCallBack = false;
	public static boolean iShowAgentDialog = false;
	/**
	 * These int flags act as on/off switches where 1 shows an item and 0 hides it.
	 */
	public static int iShowGroupCall = 1;
	public static int iShowWebSiteFlag = 1;
	public static boolean HUIYUANZHUANQU = true;// 显示会员转区的标记
	public static int isChaxunyue = 0;// 显示是否查询余额的标记
	public static int isDuiHuanHuaFei = 0;// 显示是否积分兑换话费
	public static int isNeed = 0;// 显示第三方注册的标记
	public static int cz_item_local = 2;// 显示标记
	public static int cz_item_zfb = 2;// 显示标记
	public static int HYZQ_ITEM = 1;// 会员转区 标记
	public static int SHOW_KEYBOARD = 1;// 存放软键盘的切换
	public static String iYuyueNumber = "6903";// 存放预约114的切换
	public static String iYuyueNumber2 = "690314";// 存放预约114的切换
	public static boolean SHOW_NUMBER = true;
}
