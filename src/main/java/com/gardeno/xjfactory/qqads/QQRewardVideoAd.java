/*
 * Loads a reward video for a slot id, plays it once its video is cached and reports the outcome to
 * the Cocos JavaScript layer. init stores the activity and the single listener shared by every
 * load, and each loadAd call replaces rewardVideoAD with a fresh ad. onReward calls
 * window.AdMrg.VideoAdFinish() and onError calls window.AdMrg.VideoAdFail(...), both through
 * runOnGLThread, so the script runs on the engine's thread.
 */
package com.gardeno.xjfactory.qqads;

import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.gardeno.xjfactory.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class QQRewardVideoAd implements RewardVideoADListener {
    private static AppActivity activity;
    private static QQRewardVideoAd listener;
    private static String TAG = "QQRewardVideoCtrl";
    private static RewardVideoAD rewardVideoAD;

    // Called by AppActivity before the game script calls loadAd.
    public static void init(AppActivity appActivity) {
        activity = appActivity;
        listener = new QQRewardVideoAd();
    }

    @Override
    public void onADLoad() {
    }

    @Override
    public void onVideoCached() {
        Log.e(TAG, "onVideoCached  激励视频广告加载成功");
        // An ad that was already shown is not played again, and a toast asks for a new request
        // instead.
        if (rewardVideoAD.hasShown()) {
            Toast.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        } else if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
            rewardVideoAD.showAD();
            return;
        } else {
            Toast.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward() {
        Log.e(TAG, "onReward  广告看完了，可以发放奖励了");
        // The timer delays the finish call by 500 ms and cancels itself inside its task, so its
        // thread ends after that single run.
        final Timer t = new Timer();
        final TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.AdMrg.VideoAdFinish();");
                    }
                });
            }
        };
        t.schedule(tt, 500);
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onError(final AdError adError) {
        Log.e(TAG, "onError" + adError);
        // Builds a call of the form window.AdMrg.VideoAdFail("error code : <code> msg:<message>")
        // with the code and message placed inside the quoted string.
        final String failScript = "window.AdMrg.VideoAdFail(\"error code : " + adError.getErrorCode() + " msg:" + adError.getErrorMsg() + "\")";
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(failScript);
            }
        });
    }

    public static void loadAd(String id) {
        rewardVideoAD = new RewardVideoAD(activity, id, listener, true);
        rewardVideoAD.loadAD();
    }
}
