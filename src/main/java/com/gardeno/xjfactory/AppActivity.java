/*
 * Prepares the game screen in onCreate. After the engine's own setup it registers the Wx API, then
 * sets up the ad classes in three groups: the OpenSetAPI ones with the activity alone, the QQ ones
 * with an overlay container where needed, and the TT ones with containers and a shared TTAdNative.
 * The static appActivity reference is XjReceiver's only link back to the screen, and it uses that
 * link to run the login hand-off on the GL thread.
 */
package com.gardeno.xjfactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.gardeno.xjfactory.OpenSetAPI.BannerAd;
import com.gardeno.xjfactory.OpenSetAPI.InterstitialAd;
import com.gardeno.xjfactory.OpenSetAPI.RewardVideoAd;
import com.gardeno.xjfactory.qqads.QQBannerAd;
import com.gardeno.xjfactory.qqads.QQInterstitialAd;
import com.gardeno.xjfactory.qqads.QQRewardVideoAd;
import com.gardeno.xjfactory.ttapi.NativeVideoAdManager;
import com.gardeno.xjfactory.ttapi.RewardVideoAdManager;
import com.gardeno.xjfactory.ttapi.TTBannerAd;
import com.gardeno.xjfactory.ttapi.TTInteractionAd;
import com.gardeno.xjfactory.wxapi.WxApiManager;
import com.gardeno.xjfactory.wxapi.WxConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game screen. The game script calls the ad classes' static methods, so each of them is handed
 * this activity and what it shows ads in here, before the script runs.
 */
public class AppActivity extends Cocos2dxActivity {
    // Read by XjReceiver, which the system creates, to reach the GL thread.
    private static AppActivity appActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that XjReceiver, which has no other path to the activity, finds the latest
        // instance.
        appActivity = this;
        WxApiManager.getInstance().registerWx(this, WxConfig.APP_ID);
        BannerAd.initBanner(this);
        InterstitialAd.setAppActivity(this);
        RewardVideoAd.setAppActivity(this);

        // The QQ and TT containers sit over the game surface.
        addContentView(LayoutInflater.from(this).inflate(R.layout.activity_ad_containers, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        QQBannerAd.init(this, findViewById(R.id.qq_banner_container));
        QQInterstitialAd.init(this);
        QQRewardVideoAd.init(this);
        // A single TTAdNative is shared by all four TT classes.
        TTAdNative adNative = new TTAdNative(this);
        TTBannerAd.init(this, findViewById(R.id.tt_banner_container), adNative);
        TTInteractionAd.init(this, adNative);
        NativeVideoAdManager.init(this, findViewById(R.id.native_video_container), adNative);
        RewardVideoAdManager.init(this, adNative);
    }

    /**
     * Receives WXEntryActivity's login result and hands the code (empty when the login failed) to
     * the game on the GL thread.
     */
    public static class XjReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String code = intent.getStringExtra("wxAuthCode");
            Log.i("xjFactory", "wxAuthCode: " + code);
            // The bridge's evalString is called on the GL thread, not on the main thread that
            // onReceive runs on.
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The code is placed inside double quotes in the script text, and a null extra
                    // becomes the text null.
                    Cocos2dxJavascriptJavaBridge.evalString("window.WxMrg.LoginResult(\"" + code + "\")");
                }
            });
        }
    }
}
