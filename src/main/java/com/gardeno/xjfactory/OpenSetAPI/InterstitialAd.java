/*
 * Shows an OpenSet interstitial ad for the given code id, using the activity stored by
 * setAppActivity. Errors are only logged, and the other callbacks do nothing.
 */
package com.gardeno.xjfactory.OpenSetAPI;

import android.util.Log;

import com.kc.openset.OSETListener;
import com.kc.openset.OpenSetInsert;
import com.gardeno.xjfactory.AppActivity;

public class InterstitialAd {
    // AppActivity 객체를 저장하는 변수
    private static AppActivity appActivity;

    // AppActivity 객체를 저장하는 public 메서드
    public static void setAppActivity(AppActivity activity) {
        appActivity = activity;
    }

    // Loading Insert Ad
    public static void loadInsertAd(String codeId) {
        Log.i("OpenSet", "LoadInsertAd");
        // This call is not posted to the UI thread, unlike the banner and reward paths, so it runs
        // on whatever thread calls loadInsertAd.
        OpenSetInsert.getInstance().show(appActivity, codeId, new OSETListener() {
            @Override
            public void onError(String code, String message) {
                Log.e("openseterror", "code:" + code + "----message:" + message);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }
        });
    }
}
