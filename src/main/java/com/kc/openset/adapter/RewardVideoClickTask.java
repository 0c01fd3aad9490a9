/*
 * Runs on the UI thread after a reward video click: sends the click event with type 4 and the
 * callback's request id and pos id, then calls the video listener's onClick.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

public class RewardVideoClickTask implements Runnable {
    public final RewardVideoCallback callback;

    public RewardVideoClickTask(RewardVideoCallback mintegralRewardVodeoCallback) {
        this.callback = mintegralRewardVodeoCallback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/click", callback.activity, callback.requestId, callback.posId, 4, "huiliang");
        callback.videoListener.onClick();
    }
}
