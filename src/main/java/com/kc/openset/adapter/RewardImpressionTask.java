/*
 * SigmobRewardListener posts this task to the activity's UI thread from onVideoAdPlayStart. Every
 * id and listener it uses is read from that wrapped listener, so one task serves exactly one
 * request.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * On play start, reports an impression, then calls onShow before onVideoStart.
 */
public class RewardImpressionTask implements Runnable {
    public final SigmobRewardListener rewardListener;

    public RewardImpressionTask(SigmobRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/imp", rewardListener.activity, rewardListener.requestId, rewardListener.posId, 4, "sigmob");
        rewardListener.videoListener.onShow();
        rewardListener.videoListener.onVideoStart();
    }
}
