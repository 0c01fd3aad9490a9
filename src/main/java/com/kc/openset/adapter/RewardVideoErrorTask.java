/*
 * Reports a reward video failure on the UI thread: the code goes to the error log with type 4, is
 * logged under showRewardVodeoError with an "I" prefix, and then the error listener is called.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;

public class RewardVideoErrorTask implements Runnable {
    public final RewardVideoCallback callback;
    public final String errorCode;

    public RewardVideoErrorTask(RewardVideoCallback mintegralRewardVodeoCallback, String errorCode) {
        this.callback = mintegralRewardVodeoCallback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        TrackReporter.trackError("http://track.adtrack.example/error/log", callback.activity, callback.requestId, callback.posId, 4, "huiliang", errorCode);
        Logger.error("showRewardVodeoError", "code:I" + errorCode);
        callback.errorListener.onError();
    }
}
