package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.RewardTokenUtil;

/**
 * Reports the close. If enableReward is set, it reports the reward input again. onClose always
 * receives the requestId token.
 */
public class RewardCloseTask implements Runnable {
    public final SigmobRewardListener rewardListener;

    public RewardCloseTask(SigmobRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/close", rewardListener.activity, rewardListener.requestId, rewardListener.posId, 4, "sigmob");

        if (rewardListener.enableReward) {
            TrackReporter.sendRewardVerify("http://reward-api.adserver.example/reward/input/", rewardListener.requestId);
        }

        rewardListener.videoListener.onClose(RewardTokenUtil.getToken(rewardListener.requestId));
    }
}
