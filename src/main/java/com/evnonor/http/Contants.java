/*
 * Holds the server base addresses and builds relative request paths for two server platforms.
 * iServerUrl() picks the base address and, as a side effect, sets Platform.iLoginPlatform and
 * Platform.iCallPlatform from CHANGEHOST. Each path getter then reads one of those two fields. It
 * returns a "/phoneapi/...php" path when the field equals PLATFORM_Yaloe and a "/yaloe/...do" path
 * otherwise. So iServerUrl() has to run before the path getters for its platform choice to take
 * effect. iProduct() and getMcid() supply header values that DownloadEngine sends with every
 * request.
 */
package com.evnonor.http;

import com.evnonor.Common;
import com.evnonor.Platform;
import com.evnonor.Switchs;

public class Contants {
    
    /**
     * Fallback base address, used only when CHANGEHOST is false and iServerTmpUrl is too short;
     * iServerUrl_8195 below is returned whenever CHANGEHOST is true.
     */
    public static String iServerUrl = "http://server-a.example:9999";
    public static String iServerUrl_8195 = "http://server-a.example:9999";
    /**
     * Overrides iServerUrl only when it is longer than 7 characters, so null or the empty default
     * keeps iServerUrl in use.
     */
    public static String iServerTmpUrl = "";
    
    public static String FANDIANJILU = "http://server-b.example:8008/phoneapi2/adsrebatelist.php?";  //返点记录
    
    public static String HG_GG_URL = "http://server-c.example:8011/api/login.php"; //获取广告
    public static String COUNT_URL = "http://server-c.example:8011/api/statisticsads.php"; //统计广告
    
    
    /**
     * Stays empty until getMcid() runs; iProduct() reads the field directly, so it can return ""
     * if getMcid() has not been called yet.
     */
    public static String iMcid= "";
    /**
     * Chooses both the base address and the platform in iServerUrl(); true selects
     * PLATFORM_Yaloecms and iServerUrl_8195.
     */
    public static boolean CHANGEHOST = true;
    public static boolean FLAG = false;
    
    /**
     * Overwrites iMcid with the fixed value on every call, so any other value assigned to iMcid is
     * replaced the next time this runs.
     */
    public static String getMcid() {
        iMcid = "813301";
        return iMcid;
    }
    
    public static String iServerUrl() {
        String url = "";
        if(CHANGEHOST){
            Platform.iLoginPlatform = Platform.PLATFORM_Yaloecms;
            Platform.iCallPlatform = Platform.PLATFORM_Yaloecms;
            url = Contants.iServerUrl_8195;
        } else {
            Platform.iLoginPlatform = Platform.PLATFORM_Yaloe;
            Platform.iCallPlatform = Platform.PLATFORM_Yaloe;
            if(iServerTmpUrl!=null&&iServerTmpUrl.length()>7){
                url = iServerTmpUrl;
            } else {
                url = iServerUrl;
            }
        }
        
        return url;
    }

    /**
     * 支付宝异步通知地址
     * @return
     */
    public static String iAlipayNotifyPath() {
        // Like every path getter here, it starts from the .do form; only PLATFORM_Yaloe switches
        // to the php form, so PLATFORM_Yaloecms or any other value keeps the default.
        String path = "/yaloe/notify_url.jsp";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/thirdpay/AliSecurity/notify_url.php";
        }
        return path;
    }

    /**
     * 支付信息列表获取
     * 
     * @return
     */
    public static String iPayListPath() {
        String path = "/yaloe/payList.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/paylist.php";
        }
        return path;
    }
    
    /**
     * 代理商或者独占渠道号设置
     * @return
     */
    public static String iProduct(){
        // Uses Common.iAgentId when Switchs.iShowAgentDialog is true, otherwise the current iMcid.
        String product = Switchs.iShowAgentDialog?Common.iAgentId:iMcid;
        return product;
    }
    
    public static String exChangedPath() {
        String path = "/yaloe/exchangecalls.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/exchangecalls.php";
        }
        return path;
    }

    public static String iRegisterPath() {
        String path = "/yaloe/register.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/register.php";
        }
        return path;
    }

    public static String iLoginPath() {
        String path = "/yaloe/login.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/login.php";
        }
        return path;
    }

    public static String iCallPath() {
        String path = "/yaloe/call.do";
        // iCallPath and iQueryPath test iCallPlatform rather than iLoginPlatform; iServerUrl()
        // sets both to the same value, but code that assigns them separately makes these two
        // follow a different platform.
        if (Platform.iCallPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/call.php";
        }
        return path;
    }

    public static String iQueryPath() {
        String path = "/yaloe/query.do";
        if (Platform.iCallPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/query.php";
        }
        return path;
    }

    public static String iChongzhiPath() {
        String path = "/yaloe/chongzhi.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/chongzhi.php";
        }
        return path;
    }

    public static String iForgetpwdPath() {
        String path = "/yaloe/findpwd.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/findpwd.php";
        }
        return path;
    }
    /**
     * Returns the same paths as iForgetpwdPath for both platforms.
     */
    public static String iFindpwdPath() {
        String path = "/yaloe/findpwd.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/findpwd.php";
        }
        return path;
    }

    public static String iUpdatePath() {
        String path = "/yaloe/update.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/update.php";
        }
        return path;
    }
    
    public static String iBangdinghaomaPath() {
        String path = "/yaloe/bangdinghaoma.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/bangdinghaoma.php";
        }
        return path;
    }
    
     //话单查询  
     public static String iHuaDanChaXun(){
         
         String path = "/yaloe/callhistory.do";
         if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
             path = "/phoneapi/callhistory.php";
         }
         return path;
     }
    
    //一键注册
    public static String iYiJianZhuCe(){
        
        String path = "/yaloe/fastregister.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/fastregister.php";
        }
        return path;
    }

    public static String iBangdingnewhaomaPath() {
        String path = "/yaloe/bangdingnewhaoma.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/bangdingnewhaoma.php";
        }
        return path;
    }
    
    /**
     * 修改密码
     */
    public static String iChangepasswordPath(){
        String path = "/yaloe/changepassword.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/changepassword.php";
        }
        return path;
    }

    /**
     * 获取系统短信
     * @return
     */
    public static String iGetMsgPath() {
            String path = "/yaloe/getMsg.do";
            if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
                path = "/phoneapi/getMsg.php";
            }
            return path;
    }
    
    /**
     * 号码校验
     */
    public static String iValidatePhoneNumberPath(){
        String path = "/yaloe/validate.do";
        if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
            path = "/phoneapi/validate.php";
        }
        return path;
    }
    
    /**
     * 推荐好友
     */
    public static String iCommendFirendPath(){
            String path = "/yaloe/commend.do";
            if (Platform.iLoginPlatform == Platform.PLATFORM_Yaloe) {
                path = "/phoneapi/commend.php";
            }
            return path;
    }



    /**
     * 广告积分
     * @return
     */
    public static String iScorePath() {
    	// Ignores the platform fields and returns the same path on either server.
    	String path = "/ads/adsscore.php";
        return path;
    }
    
    /**
     * A separate base address that iServerUrl() never touches; queryMoney and callPhone append
     * their arguments to it without URL encoding.
     */
    public static String SJ_URL = "http://203.0.113.10/G3CALL/interface";
    public static String queryMoney(String number){
        return SJ_URL + "/getbalance.php?callernum="+number;
    }
    
    public static String callPhone(String number, String callNumber){
    	// Example: callPhone("100", "200") gives SJ_URL +
    	// "/createcall.php?callernum=100&calleenum=200".
    	return SJ_URL + "/createcall.php?callernum="+number+"&calleenum="+callNumber;
    }

    public static String iGetSysMsgPath() {
        String path = "/yaloe/message.do";
        if(Platform.iLoginPlatform==Platform.PLATFORM_Yaloe){
            path = "/phoneapi/message.do";
        }
        return path;
    }
    
}
