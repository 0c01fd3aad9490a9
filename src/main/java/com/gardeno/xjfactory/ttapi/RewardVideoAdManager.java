/*
 * Loads a rewarded video through the ByteDance open ad SDK, shows it as soon as its video file is
 * cached, and reports the outcome to the Cocos script through window.AdMrg. init must run first to
 * set the activity and ad loader. The flow goes loadVideoAd, then onRewardVideoAdLoad stores the
 * ad and attaches listeners, then onRewardVideoCached shows it on the UI thread. A verified reward
 * schedules VideoAdFinish 500 ms later, while load errors, playback errors and unverified rewards
 * call VideoAdFail. Each load replaces the single static rewardVideoAd.
 */
package com.gardeno.xjfactory.ttapi;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gardeno.xjfactory.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardVideoAdManager {
    private static AppActivity activity;
    private static TTAdNative adNative;
    private static TTRewardVideoAd rewardVideoAd;
    private static String TAG = "TTRewardVideo";

    // Called by AppActivity before the game script calls loadVideoAd.
    public static void init(AppActivity appActivity, TTAdNative ttAdNative) {
        activity = appActivity;
        adNative = ttAdNative;
    }

    public static void loadVideoAd(String adId) {
        Log.d(TAG, "loadVideoAd: ");
        // Requests a vertical ad with an empty user id and empty media extra.
        AdSlot config = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(720, 1280)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("")
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediaExtra("")
                .build();
        adNative.loadRewardVideoAd(config, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError:  " + message);
                // The SDK's error message is passed straight to the script as the failure reason.
                notifyVideoFail(message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // showRewardVideo reads this field when the cache callback fires, so it must be
                // set here first.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.e(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.e(TAG, "onAdVideoBarClick");
                    }


                    @Override
                    public void onAdClose() {
                        //广告关闭
                        Log.e(TAG, "穿山甲广告播放完毕点击关闭");
                    }


                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "穿山甲广告播放错误");
                        notifyVideoFail("穿山甲广告播放错误");

                    }


                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                        Log.e(TAG, "奖励名称"+rewardName);
                        // Only a verified reward leads to VideoAdFinish; otherwise the SDK's error
                        // message is sent as the failure reason.
                        if (rewardVerify) {
                            scheduleFinishNotice();
                        } else {
                            notifyVideoFail(errorMsg);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频广告播放完毕
                        Log.e(TAG, "穿山甲广告播放完毕");

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "视频广告加载后的视频文件资源缓存到本地的回调 ");
                // Playback starts as soon as the file is cached, with no separate show call from
                // the script.
                showRewardVideo();
            }
        });
    }


    /**
     * Backslashes are escaped first so the backslashes added for quotes are not doubled again; a
     * reason such as a"b becomes a\"b, giving VideoAdFail("a\"b"). A null reason stays null and
     * string concatenation turns it into the text null inside the quotes.
     */
    private static void notifyVideoFail(String reason) {
        // escape so the message cannot break out of the JS string literal
        final String escapedReason = reason == null ? null
                : reason.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r");
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.AdMrg.VideoAdFail(\"" + escapedReason + "\")");
            }
        });
    }

    /**
     * The ad is shown on the UI thread with the custom-scene constant and the scene name
     * "scene_test".
     */
    private static void showRewardVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scene_test");
            }
        });
    }

    /**
     * JS receives VideoAdFinish no sooner than 500 ms after the reward callback. A new Timer is
     * created for every call and cancelled once its task runs.
     */
    private static void scheduleFinishNotice() {
        final java.util.Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The timer task runs on the Timer's own thread, so the script call is handed to
                // the GL thread.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.AdMrg.VideoAdFinish();");
                    }
                });
            }
        };
        timer.schedule(task, 500);
    }
}
