/*
 * Runs on the UI thread after a reward-video click. It tracks the click for this request and
 * posId, then forwards onClick to the caller's VideoListener.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

public class RewardClickTask implements Runnable {
    public final SigmobRewardListener rewardListener;

    public RewardClickTask(SigmobRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/click", rewardListener.activity, rewardListener.requestId, rewardListener.posId, 4, "sigmob");
        rewardListener.videoListener.onClick();
    }
}
