/*
 * Wraps the Fox SDK for splash ads. initSdk hands the app credentials to FoxSDK. loadSplashAd
 * parses the slot id, tracks a request event for the posId and requestId, then asks the SDK's
 * native splash holder to load. Results come back only through the anonymous listener, which maps
 * SDK callbacks onto the caller's OSETListener and ErrorListener.
 */
package com.kc.openset.adapter;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.kc.openset.OSETListener;
import com.kc.openset.net.TrackReporter;
import com.kc.openset.sdk.ErrorListener;
import com.lechuan.midunovel.view.FoxSDK;
import com.lechuan.midunovel.view.holder.FoxNativeAdHelper;
import com.lechuan.midunovel.view.holder.FoxNativeSplashHolder;

public class FoxAdapter {
    public static FoxAdapter instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FoxAdapter getInstance() {
        if (instance == null) {
            instance = new FoxAdapter();
        }
        return instance;
    }

    public void loadSplashAd(final Activity activity, String posId,String requestId, String adUnitId, ViewGroup container, OSETListener listener, ErrorListener errorListener) {
        //1.获取开屏广告位管理器
        FoxNativeSplashHolder mFoxSplashHolder = FoxNativeAdHelper.getNativeSplashHolder();
        // adUnitId must be a decimal integer. Otherwise Integer.parseInt throws
        // NumberFormatException before anything is tracked or loaded.
        int slotId = Integer.parseInt(adUnitId);
        String extra = "a";
        // Errors try the next platform; show, click and dismiss reach the caller's OSETListener.
        FoxNativeSplashHolder.LoadSplashAdListener adsListener = new FoxNativeSplashHolder.LoadSplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The SDK's code and message are neither forwarded nor tracked, so the caller only
                // learns that this source failed.
                errorListener.onError();
            }

            @Override
            public void onSplashAdShow() {
                listener.onShow();
            }

            @Override
            public void onSplashAdClick() {
                listener.onClick();
            }

            @Override
            public void onSplashAdDismiss() {
                listener.onClose();
            }
        };


        TrackReporter.trackEvent("http://track.adserver.example/track/event/request", activity, requestId, posId, 0, "tuia");

        //3. 请求开屏广告
        mFoxSplashHolder.loadSplashAd(slotId, extra, adsListener);

    }
    public void initSdk(Application application, String appId, String appSecret) {

        FoxSDK.init(application, appId, appSecret);
    }

}
