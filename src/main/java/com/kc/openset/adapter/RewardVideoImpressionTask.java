/*
 * Runs on the UI thread when the reward video shows: sends the impression event with type 4, then
 * calls onShow and onVideoStart, in that order, on the video listener.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

public class RewardVideoImpressionTask implements Runnable {
    public final RewardVideoCallback callback;

    public RewardVideoImpressionTask(RewardVideoCallback mintegralRewardVodeoCallback) {
        this.callback = mintegralRewardVodeoCallback;

    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/imp", callback.activity, callback.requestId, callback.posId, 4, "huiliang");
        callback.videoListener.onShow();
        callback.videoListener.onVideoStart();
    }

}
