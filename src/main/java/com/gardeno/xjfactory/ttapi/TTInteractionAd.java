/*
 * Loads and shows one interstitial-style express ad from the bytedance open ad SDK for a slot id.
 * init stores the activity and the TTAdNative. loadInteractionAd asks for a single ad with an
 * accepted express size of 250 by 0 and an image size of 640 by 320. When it loads, it stores the
 * ad in expressAd, attaches listeners through setupInteraction and renders it. The ad is shown
 * only from onRenderSuccess, so nothing appears when rendering fails, and only the timing and the
 * error are logged.
 */
package com.gardeno.xjfactory.ttapi;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gardeno.xjfactory.AppActivity;

import java.util.List;

public class TTInteractionAd {

    private static String TAG = "TTNativeExpressCtrl";

    private static AppActivity activity;
    private static TTAdNative adNative;


    /**
     * These fields are package-private and not final, so other classes in ttapi can change the
     * accepted size before the next load reads it.
     */
    static float expressWidth = 250;

    static float expressHeight = 0;

    private static TTNativeExpressAd expressAd;

    /**
     * Set just before render so both render callbacks can log the elapsed milliseconds.
     */
    private static long lastLoadTime;

    // Called by AppActivity before the game script calls loadInteractionAd.
    public static void init(AppActivity appActivity, TTAdNative ttAdNative) {
        activity = appActivity;
        adNative = ttAdNative;
    }


    /**
     * Each call starts its own request, and every successful load overwrites expressAd with its
     * ad.
     */
    public static void loadInteractionAd(String id) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are only logged; nothing is shown and nothing retries.
                Log.e(TAG, "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // setAdCount(1) asks for one ad, so only element 0 is used.
                expressAd = ads.get(0);
                // Listeners are attached before render so its result reaches onRenderSuccess or
                // onRenderFail.
                setupInteraction(expressAd);

                lastLoadTime = System.currentTimeMillis();
                expressAd.render();
            }
        });


    }

    private static void setupInteraction(final TTNativeExpressAd advertisement) {
        advertisement.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "广告展示");
            }

            @Override
            public void onAdDismiss() {
                Log.e(TAG, "广告关闭");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // This line logs under the tag "ExpressView" and not TAG, so filtering by TAG
                // shows the failure message but not the timing.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - lastLoadTime));
                Log.e(TAG, msg + " code:" + code);
            }

            // Shows the ad that rendered, even if a newer load has replaced expressAd meanwhile.
            @Override
            public void onRenderSuccess(View view, float width, float height) {

                Log.e(TAG, "render suc:" + (System.currentTimeMillis() - lastLoadTime));
                Log.e(TAG, "渲染成功");
                //在渲染成功的回调时展示广告
                advertisement.showInteractionExpressAd(activity);
            }
        });


        // Non-download ads stop here with only the interaction listener set; this ad gets no
        // dislike handler.
        if (advertisement.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        advertisement.setDownloadListener(new TTAppDownloadListener() {
                                              @Override
                                              public void onIdle() {
                                                  Log.e(TAG, "点击开始下载");

                                              }

                                              @Override
                                              public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                                              }

                                              @Override
                                              public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                                  Log.e(TAG, "下载暂停，点击继续");
                                              }

                                              @Override
                                              public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                                  Log.e(TAG, "下载失败，点击重新下载");
                                              }

                                              @Override
                                              public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                                  Log.e(TAG, "点击安装");
                                              }

                                              @Override
                                              public void onInstalled(String fileName, String appName) {
                                                  Log.e(TAG, "安装完成，点击图片打开");
                                              }
                                          }
        );

    }
}
