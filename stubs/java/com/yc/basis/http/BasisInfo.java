/*
 * Stand-in for the base library's settings (com.yc.basis, not served): the account server's address
 * (JVM property basis.ip), the WeChat app id, and the agreement pages.
 */
package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.base.BasisApp;

public class BasisInfo {
    public static String host = System.getProperty("basis.ip", "https://app.example/api/");

    public static String getWxId() {
        return "wx_standin_appid";
    }

    /**
     * 用户协议
     */
    public static void startXY() {
        open(host + "page/xy");
    }

    /**
     * 隐私政策
     */
    public static void startZC() {
        open(host + "page/zc");
    }

    private static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BasisApp.context.startActivity(intent);
    }
}
