package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.PrefsHelper;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

/**
 * Runs after a successful load. It reports the success, then either shows the ad at once or
 * records the load for later.
 */
public class RewardLoadSuccessTask implements Runnable {
    public final SigmobRewardListener rewardListener;

    public RewardLoadSuccessTask(SigmobRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/request_success", rewardListener.activity, rewardListener.requestId, rewardListener.posId, 4, "sigmob");

        // isShow 0 shows immediately with the request kept in the adapter. Any other value stores
        // "sigmob" under posId + "_load" and signals the caller through onLoad.
        if (rewardListener.isShow == 0) {
            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            windRewardedVideoAd.show(rewardListener.activity, SigmobAdapter.getRewardRequest(rewardListener.adapter));
        } else {
            PrefsHelper.putString(rewardListener.activity, rewardListener.posId + "_load", "sigmob");
            rewardListener.videoListener.onLoad();
        }
    }
}
