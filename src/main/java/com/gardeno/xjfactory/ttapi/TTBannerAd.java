/*
 * Static controller for a single express banner from the bytedance open ad SDK. init stores the
 * activity, the container and the TTAdNative. loadBannerAd then posts a visibility change to the
 * UI thread and asks for one banner of accepted size 600 by 0. When the ad loads, the listener
 * destroys the previous ad, keeps the new one, wires the interaction, dislike and download
 * listeners through setupInteraction and renders it. onRenderSuccess then swaps the rendered view
 * into the container. closeBannerAd hides the container and destroys the current ad, and picking a
 * dislike option calls it too. The static fields are shared between these callbacks.
 */
package com.gardeno.xjfactory.ttapi;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gardeno.xjfactory.AppActivity;

import java.util.List;

public class TTBannerAd {
    private static TTNativeExpressAd expressAd;
    private static AppActivity activity;
    private static RelativeLayout container;
    private static TTAdNative adNative;
    /**
     * Set just before render, so the render callbacks can log how many milliseconds rendering
     * took.
     */
    private static long lastLoadTime;

    private static String TAG = "TTBannerAdCtrl";

    private static int expressWidth = 600;

    /**
     * Passed as the accepted height next to the width of 600 in setExpressViewAcceptedSize.
     */
    private static int expressHeight = 0;

    //是否已提示过下载中
    private static boolean downloadHinted = false;

    // Called by AppActivity before the game script calls loadBannerAd or closeBannerAd.
    public static void init(AppActivity appActivity, RelativeLayout adContainer, TTAdNative ttAdNative) {
        activity = appActivity;
        container = adContainer;
        adNative = ttAdNative;
    }

    //使用完了每一个expressAd后一定要销毁
    public static void closeBannerAd() {
        // Can be called from any thread, because the view work is posted to the UI thread. The view
        // added in onRenderSuccess stays until the next render replaces it; here only the
        // visibility changes.
        Log.e(TAG, "CloseBannerAd " + Thread.currentThread().getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "CloseBannerAd " + Thread.currentThread().getId());
                container.setVisibility(View.GONE);
                if (expressAd != null)
                    expressAd.destroy();
            }
        });

    }

    /**
     * With dialog true, the method uses the custom TTDislikeDialog built from the ad's filter
     * words, and it returns early with no handler attached when there are none. With dialog false,
     * it registers the SDK's own dislike callback. setupInteraction passes only false. On both
     * paths, choosing an option closes the banner.
     */
    private static void setupDislike(final TTNativeExpressAd expressAd, boolean dialog) {
        if (dialog) {
            List<FilterWord> filterWords = expressAd.getFilterWords();
            if (filterWords == null || filterWords.isEmpty()) {
                return;
            }
            TTDislikeDialog dislikeDialog = new TTDislikeDialog(activity, filterWords);
            dislikeDialog.setCallback(new TTDislikeDialog.DislikeCallback() {
                @Override
                public void onWordSelected(FilterWord filterWord) {

                    // closeBannerAd posts its view work to the UI thread, so calling it straight
                    // from the dialog callback is fine whatever thread that is.
                    closeBannerAd();
                }
            });

            expressAd.setDislikeDialog(dislikeDialog);
            return;
        }
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.e(TAG, "点击" + value);
                closeBannerAd();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "点击取消 ");

            }

            @Override
            public void onRefuse() {
                Log.e(TAG, "onRefuse");

            }
        });
    }

    /**
     * Only the visibility change is posted to the UI thread; the ad request below is sent right
     * away on the calling thread.
     */
    public static void loadBannerAd(final String id) {
        Log.e(TAG, "LoadBannerAd " + Thread.currentThread().getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "LoadBannerAd " + Thread.currentThread().getId());
                container.setVisibility(View.VISIBLE);
            }
        });
        // Asks for exactly one ad, which onNativeExpressAdLoad then reads as element 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error shows a short toast; the container stays visible with whatever view
                // it already held.
                Toast.makeText(activity, "load error : " + code + ", " + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before it is replaced, but its view stays in the
                // container until a later render succeeds and removes all views.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                //设置广告轮播间隔30s
                expressAd.setSlideIntervalTime(30 * 1000);
                //绑定广告
                setupInteraction(expressAd);
                lastLoadTime = System.currentTimeMillis();
                // setupInteraction runs before render so the render result reaches onRenderSuccess
                // or onRenderFail.
                expressAd.render();

            }
        });
    }

    private static void setupInteraction(TTNativeExpressAd advertisement) {
        advertisement.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "广告被点击: ");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "广告展示: ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "render fail:" + (System.currentTimeMillis() - lastLoadTime));
                Log.e(TAG, msg + " code:" + code);

            }

            // The view replaces the container's views only on success. After a failed render the
            // container stays visible but gets no new view.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "render suc:" + (System.currentTimeMillis() - lastLoadTime));

                Log.e(TAG, "onRenderSuccess " + Thread.currentThread().getId());

                //渲染成功后加入容器展示
                container.removeAllViews();
                container.addView(view);
            }

        });


        // Every ad gets the SDK dislike callback; only download-type ads go on to get a download
        // listener, and the others return here.
        setupDislike(advertisement, false);
        if (advertisement.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        advertisement.setDownloadListener(new TTAppDownloadListener() {
                                              @Override
                                              public void onIdle() {
                                                  Log.i(TAG, "点击开始下载");

                                              }

                                              @Override
                                              public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                                                  // Checked and set in one step, so only the first
                                                  // active callback of the process logs.
                                                  if (!downloadHinted) {
                                                      downloadHinted = true;
                                                      Log.i(TAG, "下载中，点击暂停");
                                                  }
                                              }

                                              @Override
                                              public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                                  Log.i(TAG, "下载暂停，点击继续");
                                              }

                                              @Override
                                              public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                                  Log.i(TAG, "下载失败，点击重新下载");
                                              }

                                              @Override
                                              public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                                  Log.i(TAG, "点击安装");
                                              }

                                              @Override
                                              public void onInstalled(String fileName, String appName) {
                                                  Log.i(TAG, "安装完成，点击图片打开");
                                              }
                                          }
        );

    }


}
