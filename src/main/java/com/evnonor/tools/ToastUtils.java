/*
 * Shows short or long Android toasts through static helpers. isShow is a compile-time true
 * constant, so showShort and showLong always display. toast() shows a short toast without that
 * check. The constructor only passes the context to Toast.
 */
package com.evnonor.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast的封装
 */
public class ToastUtils extends Toast {
    private static final boolean isShow = true;

    public ToastUtils(Context context) {
        super(context);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示Toast（字符串）
     *
     * @param context
     * @param message
     */
    public static void showShort(Context context, String message) {
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast（字符串）
     *
     * @param context
     * @param message
     */
    public static void showLong(Context context, String message) {
        if (isShow)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
