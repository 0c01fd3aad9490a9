package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.RewardTokenUtil;

/**
 * When playback ends, the reward input is reported only if enableReward is set. onVideoEnd is
 * called either way with the requestId token.
 */
public class RewardPlayEndTask implements Runnable {
    public final SigmobRewardListener rewardListener;

    public RewardPlayEndTask(SigmobRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
        if (rewardListener.enableReward) {
            TrackReporter.sendRewardVerify("http://reward-api.adserver.example/reward/input/", rewardListener.requestId);
        }

        rewardListener.videoListener.onVideoEnd(RewardTokenUtil.getToken(rewardListener.requestId));
    }
}
