/*
 * Handles a failed Sigmob reward-video load on the UI thread. It tracks the SDK error code as text
 * for this request and posId, logs the code with an E prefix and the message, then signals the
 * caller's ErrorListener.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;
import com.sigmob.windad.WindAdError;

public class RewardLoadErrorTask implements Runnable {
    public final SigmobRewardListener rewardListener;
    public final WindAdError windAdError;

    public RewardLoadErrorTask(SigmobRewardListener rewardListener, WindAdError windAdError) {
        this.rewardListener = rewardListener;
        this.windAdError = windAdError;
    }

    @Override
    public void run() {
        // The int code becomes text by string concatenation, so code 5 is tracked as "5".
        TrackReporter.trackError("http://track.adserver.example/error/log", rewardListener.activity, rewardListener.requestId, rewardListener.posId, 4, "sigmob", "" + windAdError.getErrorCode());
        Logger.error("showRewardVodeoError", "code:E" + windAdError.getErrorCode() + "---message:" + windAdError.getMessage());
        rewardListener.errorListener.onError();
    }
}
