/*
 * Relays reward video events from the ad built in loadRewardVideo, posting each to the activity's
 * UI thread as a task that reads this object's ids, listeners, mode and serverReward flag. Error
 * reports split in two: a(String) goes to RewardVideoErrorTask, which also tracks the error, and
 * b(String) goes to RewardVideoLoadErrorTask, which only logs.
 */
package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.VideoListener;
import com.kc.openset.sdk.ErrorListener;
import com.mintegral.msdk.out.r;

/**
 * Reward video events. requestId and posId are the ones passed to loadRewardVideo. Every task
 * tracks with that pair and type 4.
 */
public class RewardVideoCallback implements r {
    public final Activity activity;
    public final String requestId;
    public final String posId;
    public final VideoListener videoListener;
    public final ErrorListener errorListener;
    /**
     * Lets RewardVideoRewardTask reach the adapter's current rewardAd when mode is 0.
     */
    public final MintegralAdapter adapter;

    /**
     * A value of 0 makes RewardVideoRewardTask play the ad as soon as b(String, String) fires; any
     * other value stores a load flag and calls onLoad instead.
     */
    public final int mode;
    /**
     * Set from loadRewardVideo's automationReporting argument. When it is true, the close task and
     * the complete task each send a reward verify request.
     */
    public final boolean serverReward;

    public RewardVideoCallback(
            MintegralAdapter mintegralAdapter,
            final Activity context,
            final ErrorListener errorListener,
            final String requestId,
            final String posId,
            final int mode,
            final VideoListener videoListener,
            final boolean serverReward) {
        this.adapter = mintegralAdapter;
        this.activity = context;
        this.errorListener = errorListener;
        this.requestId = requestId;
        this.posId = posId;
        this.mode = mode;
        this.videoListener = videoListener;
        this.serverReward = serverReward;

    }

    @Override
    public void a(String placementId, String unitId) {

    }

    @Override
    public void a() {
        activity.runOnUiThread(new RewardVideoImpressionTask(this));
    }

    @Override
    public void a(String errorCode) {
        activity.runOnUiThread(new RewardVideoErrorTask(this, errorCode));
    }

    @Override
    public void b(String placementId, String unitId) {
        // 页面已销毁时按失败处理
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new RewardVideoRewardTask(this));
        } else {
            // The failure path calls the listener directly on the calling thread, with no tracking
            // report.
            errorListener.onError();
        }
    }

    @Override
    public void c(String placementId, String unitId) {
        activity.runOnUiThread(new RewardVideoClickTask(this));
    }

    @Override
    public void d(String placementId, String unitId) {
        activity.runOnUiThread(new RewardVideoCompleteTask(this));
    }

    @Override
    public void e(String placementId, String unitId) {
    }

    @Override
    public void a(boolean complete, String rewardName, float rewardAmount) {
        // The completion flag, reward name and amount are ignored; the close task uses only the
        // stored request data.
        activity.runOnUiThread(new RewardVideoCloseTask(this));
    }

    @Override
    public void b(String errorCode) {
        activity.runOnUiThread(new RewardVideoLoadErrorTask(this, errorCode));
    }
}
