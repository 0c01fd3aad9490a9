/*
 * Runs on the UI thread when a Sigmob reward video fails during playback. Its body matches the
 * load-error task: it tracks the SDK error code as text, logs the code and message, then calls the
 * caller's ErrorListener.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;
import com.sigmob.windad.WindAdError;

public class RewardPlayErrorTask implements Runnable {
    public final SigmobRewardListener rewardListener;
    public final WindAdError windAdError;

    public RewardPlayErrorTask(SigmobRewardListener rewardListener, WindAdError windAdError) {
        this.rewardListener = rewardListener;
        this.windAdError = windAdError;
    }

    @Override
    public void run() {
        TrackReporter.trackError("http://track.adserver.example/error/log", rewardListener.activity, rewardListener.requestId, rewardListener.posId, 4, "sigmob", "" + windAdError.getErrorCode());
        Logger.error("showRewardVodeoError", "code:E" + windAdError.getErrorCode() + "---message:" + windAdError.getMessage());
        rewardListener.errorListener.onError();
    }
}
