/*
 * Holds the WeChat AppID as a public, mutable static string.
 */
package com.gardeno.xjfactory.wxapi;

public class WxConfig {
    // AppID
    public static String APP_ID = "YOUR_WX_APP_ID";
}
