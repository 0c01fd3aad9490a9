/*
 * Runs on the UI thread when the reward video closes. It sends the close event with type 4, sends
 * a reward verify request for requestId when serverReward is set, and then passes onClose the
 * token that RewardTokenUtil returns for that requestId.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.RewardTokenUtil;

public class RewardVideoCloseTask implements Runnable {
    public final RewardVideoCallback callback;

    public RewardVideoCloseTask(RewardVideoCallback mintegralRewardVodeoCallback) {
        this.callback = mintegralRewardVodeoCallback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/close", callback.activity, callback.requestId, callback.posId, 4, "huiliang");
        if (callback.serverReward) {
            TrackReporter.sendRewardVerify("http://api.adtrack.example/reward/input/", callback.requestId);
        }
        callback.videoListener.onClose(RewardTokenUtil.getToken(callback.requestId));
    }
}
