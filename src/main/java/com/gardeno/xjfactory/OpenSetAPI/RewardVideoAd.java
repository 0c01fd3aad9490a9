package com.gardeno.xjfactory.OpenSetAPI;

import android.util.Log;

import com.kc.openset.OpenSetRewardListener;
import com.kc.openset.OpenSetRewardVideo;
import com.gardeno.xjfactory.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardVideoAd {
    // Variable to store AppActivity object
    private static AppActivity appActivity;
    /**
     * Reset before each load and set by the finish callback. The close callback reads it to decide
     * whether to report a failure, so only one reward video at a time is tracked.
     */
    private static boolean rewardEarned;

    // Public method to set the AppActivity object
    public static void setAppActivity(AppActivity activity) {
        appActivity = activity;
    }

    // Method to load reward video
    public static void loadRewardVideo(String codeId) {
        // Run on UI thread
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("OpenSet", "LoadRewardVideoAd");
                OpenSetRewardVideo.getInstance().setVerify(false);
                // Set reward as not earned
                rewardEarned = false;
                // Load reward video ad
                OpenSetRewardVideo.getInstance().load(appActivity, codeId, new OpenSetRewardListener() {
                    @Override
                    public void onVideoEnd(String token) {
                        Log.e("openseterror", "onVideoEnd");
                        // Set before notifying, so a later close does not also report a failure.
                        rewardEarned = true;
                        // Send video finish notification to JS
                        sendVideoFinishToJs();
                    }

                    @Override
                    public void onError(String code, String message) {
                        Log.e("openseterror", "code:" + code + "----message:" + message);
                        // Send video fail notification to JS
                        sendVideoFailToJs(message);
                    }

                    @Override
                    public void onLoad() {
                        OpenSetRewardVideo.getInstance().show(appActivity);
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onClose(String token) {
                        Log.e("openseterror", "---------close------");
                        // If the ad closes before the finish callback, JS receives VideoAdFail
                        // with a fixed message.
                        if (!rewardEarned) {
                            // Notify JS that failed to earn reward
                            sendVideoFailToJs("广告未播放完毕，无法获得奖励");
                        }
                    }
                });
            }
        });
    }

    // Method to send video fail message to JS
    private static void sendVideoFailToJs(String message) {
        // JS is evaluated through Cocos2dxJavascriptJavaBridge on the GL thread, so the call is
        // posted there.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Escape the message so it stays inside the JS string literal
                String escaped = message == null ? "null" : message.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r");
                Cocos2dxJavascriptJavaBridge.evalString("window.AdMrg.VideoAdFail(\"" + escaped + "\")");
            }
        });
    }

    // Method to send video finish message to JS
    private static void sendVideoFinishToJs() {
        // VideoAdFinish reaches JS 500 ms after the finish callback: first on the Timer's thread,
        // then posted to the GL thread. The Timer is cancelled once its task runs.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                appActivity.runOnGLThread(new Runnable() {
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
