/*
 * Shows one express native ad from the ByteDance open ad SDK inside a container layout supplied by
 * the game activity, and reports dislikes back to the Cocos game script. All state is static and
 * shared, so init must run before any other call. loadNativeVideoAd requests one ad, keeps it in
 * expressAd, binds its listeners and renders it, and the render-success callback puts the returned
 * view into the container. closeNativeAd empties the container and destroys the current ad on the
 * UI thread. notifyDislike closes the ad, then calls window.AdMrg.NativeVideoDislikeNotice on the
 * GL thread with the last requested code id.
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

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeVideoAdManager {
    /**
     * Accepted express view size sent with every request; package-visible, so other classes in
     * this package can change it before a load.
     */
    static float expressWidth = 250f;
    static float expressHeight = 0;

    private static String TAG = "TTNativeVideoCtrl";
    private static AppActivity activity;
    private static TTAdNative adNative;
    private static TTNativeExpressAd expressAd;
    /**
     * Last id passed to loadNativeVideoAd, stored even if that load later fails; notifyDislike
     * reports it.
     */
    private static String adCodeId;
    private static RelativeLayout adContainer;
    /**
     * Set when an ad arrives and used only to log how many milliseconds rendering took.
     */
    private static long lastLoadTime;
    /**
     * Becomes true on the first download progress callback and is not cleared by this class.
     */
    private static boolean downloadStarted;

    // Called by AppActivity before the game script calls loadNativeVideoAd or closeNativeAd.
    public static void init(AppActivity appActivity, RelativeLayout container, TTAdNative ttAdNative) {
        activity = appActivity;
        adContainer = container;
        adNative = ttAdNative;
    }

    /**
     * View changes must happen on the UI thread, so both steps are posted there; the views are
     * removed before the ad they came from is destroyed.
     */
    public static void closeNativeAd() {
        Log.e(TAG, "CloseNativeAd " + Thread.currentThread().getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContainer.removeAllViews();
                Log.e(TAG, "CloseNativeAd " + Thread.currentThread().getId());
                if (expressAd != null) {
                    expressAd.destroy();
                }
            }
        });
    }

    /**
     * With true, a custom TTDislikeDialog is built from the ad's filter words; picking a word
     * closes the ad without telling the script, and an ad with no filter words gets no dislike
     * handling at all. With false, the SDK's own dislike flow is used, where a chosen reason goes
     * through notifyDislike and a cancel shows a toast.
     */
    private static void setupDislike(TTNativeExpressAd nativeExpressAd, boolean showDislikeDialog) {
        if (showDislikeDialog) {
            List<FilterWord> filterWords = nativeExpressAd.getFilterWords();
            if (filterWords == null || filterWords.isEmpty()) {
                return;
            }
            TTDislikeDialog dislikeDialog = new TTDislikeDialog(activity, filterWords);
            dislikeDialog.setCallback(new TTDislikeDialog.DislikeCallback() {
                @Override
                public void onWordSelected(FilterWord filterWord) {
                    closeNativeAd();
                }
            });
            nativeExpressAd.setDislikeDialog(dislikeDialog);
        } else {
            nativeExpressAd.setDislikeCallback(activity,
                    new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            //用户选择不喜欢原因后，移除广告展示
                            notifyDislike();
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(activity, "点击取消", Toast.LENGTH_LONG)
                                    .show();
                        }

                        @Override
                        public void onRefuse() {
                            Log.e(TAG, "onRefuse");
                        }
                    });
        }
    }

    /**
     * The id is stored before the request so a later dislike reports the right slot. The
     * visibility change is posted to the UI thread, while the request below is issued at once from
     * the caller's thread.
     */
    public static void loadNativeVideoAd(String adId) {
        adCodeId = adId;
        Log.i(TAG, "LoadNativeVideoAd Call  : " + adId);
        Log.e(TAG, "LoadNativeVideoAd " + Thread.currentThread().getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "LoadNativeVideoAd " + Thread.currentThread().getId());
                adContainer.setVisibility(View.VISIBLE); // 重新准备好广告view
            }
        });

        // Asks for a single ad at the accepted size held in expressWidth and expressHeight.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the container is emptied so no earlier ad stays on screen; the game
                // script gets no notice.
                adContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result ends the load silently and leaves the current ad in
                // place.
                if (list == null || list.size() == 0) {
                    return;
                }
                Log.e(TAG, "onNativeExpressAdLoad " + Thread.currentThread().getId());
                // setAdCount(1) asks for one ad, so only the first entry is used. The ad it replaces
                // is destroyed.
                if (NativeVideoAdManager.expressAd != null) {
                    NativeVideoAdManager.expressAd.destroy();
                }
                NativeVideoAdManager.expressAd = list.get(0);
                // Listeners are bound before render so the render callbacks are not missed.
                bindExpressAd(NativeVideoAdManager.expressAd);
                // Taken just before render, so the render logs show elapsed milliseconds, e.g.
                // 1000 then 1350 logs 350.
                lastLoadTime = System.currentTimeMillis();
                NativeVideoAdManager.expressAd.render();// 调用render开始渲染广告
            }
        });
    }

    /**
     * adCodeId is copied into a final local because the Runnable runs later on the GL thread, when
     * a newer load may have changed the field.
     */
    public static void notifyDislike() {
        closeNativeAd();
        final String codeId = adCodeId;
        Log.e(TAG, "DislikeNotice:" + codeId);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "DislikeNotice send:" + codeId);
                Cocos2dxJavascriptJavaBridge.evalString("window.AdMrg.NativeVideoDislikeNotice(\"" + codeId + "\")");
            }
        });
    }

    /**
     * Render success swaps the container's contents for the ad view; render failure is only
     * logged. The SDK dislike flow is always attached here. The method returns before adding a
     * download listener unless the ad's interaction type is a download.
     */
    private static void bindExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - lastLoadTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - lastLoadTime));

                // Clearing first keeps at most one ad view in the container when a new ad renders.
                adContainer.removeAllViews();
                adContainer.addView(view); // 设置广告被渲染后返回的view对象
                Log.e(TAG, "onRenderSuccess " + Thread.currentThread().getId());
            }
        });
        setupDislike(ad, false);
        int interactionType = ad.getInteractionType();
        if (interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });

    }
}
