/*
 * Runs on the UI thread after the reward callback's success event. It reports request_success with
 * type 4, then either plays the ad or records the load, depending on mode.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.PrefsHelper;

public class RewardVideoRewardTask implements Runnable {
    public final RewardVideoCallback callback;

    public RewardVideoRewardTask(RewardVideoCallback mintegralRewardVodeoCallback) {
        this.callback = mintegralRewardVodeoCallback;

    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request_success", callback.activity, callback.requestId, callback.posId, 4, "huiliang");

        // mode为0时加载完成直接展示，否则记录加载并通知上层
        if (callback.mode == 0) {
            // In mode 0, if b() returns false, nothing plays and onLoad is not called.
            if (MintegralAdapter.getRewardAd(callback.adapter).b()) {
                MintegralAdapter.getRewardAd(callback.adapter).a("1");
            }
        } else {
            // For posId "p1", the stored key is "p1_load".
            PrefsHelper.putString(callback.activity, callback.posId + "_load", "huiliang");
            callback.videoListener.onLoad();
        }
    }
}
