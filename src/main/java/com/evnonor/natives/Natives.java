/*
 * Declares three static native methods implemented in native code, and a private OnMessage that
 * prints each message with its level and also logs it as an error.
 */
package com.evnonor.natives;

import android.util.Log;

/**
 * 
 * java调用本地代码
 * 
 *
 */
public class Natives {
    public static native int LibMain(String[] params); // 定义本地方法
    public static native String getServerUrl();
    public static native String getMcid();
    private static void OnMessage(String message, int level)
    {
    	System.out.println("OnMessage Text:"+message+" level=" + level);
    	Log.e("OnMessage", message+" level=" + level);
    }

}
