/*
 * Runs on the UI thread when the video ends: sends the reward verify request when serverReward is
 * set, then calls onVideoEnd with the token for requestId; it sends no tracking event.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.RewardTokenUtil;

public class RewardVideoCompleteTask implements Runnable {
    public final RewardVideoCallback callback;

    public RewardVideoCompleteTask(RewardVideoCallback mintegralRewardVodeoCallback) {
        this.callback = mintegralRewardVodeoCallback;
    }

    @Override
    public void run() {
        if (callback.serverReward) {
            TrackReporter.sendRewardVerify("http://api.adtrack.example/reward/input/", callback.requestId);
        }
        callback.videoListener.onVideoEnd(RewardTokenUtil.getToken(callback.requestId));
    }

}
