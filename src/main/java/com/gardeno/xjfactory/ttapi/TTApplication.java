/*
 * Application subclass whose onCreate sets up the OpenSet, Umeng analytics and JPush SDKs once per
 * process, before any activity starts, with debug output turned on for OpenSet and JPush.
 */
package com.gardeno.xjfactory.ttapi;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.kc.openset.OpenSetInit;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class TTApplication extends Application {

    private static String umengAppKey = "YOUR_UMENG_APP_KEY";
    private static String umengChannel = "";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("TTApplication", "OnCreateStart ");
        OpenSetInit.getInstance().setDebug(true);
        OpenSetInit.getInstance().init(this, "YOUR_OPENSET_APP_KEY");


        cn.net.shoot.sharetracesdk.c_2.a(this);

        Log.d("TTApplication", "onCreate");
        // Uses the key and channel held in the static fields; the page collection and
        // process-event settings are applied only after this init call.
        UMConfigure.init(this, umengAppKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, umengChannel);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        //正式生产前请将debug模式关闭
        JPushInterface.setDebugMode(true);
        //初始化 JPush
        JPushInterface.init(this);
        Log.e("TTApplication", "极光推送SDK初始化完毕");

    }
}
