/*
 * Posted from RewardVideoCallback.b(String): logs the code under the same tag as
 * RewardVideoErrorTask and calls the error listener, but sends no error report.
 */
package com.kc.openset.adapter;

import com.kc.openset.util.Logger;

public class RewardVideoLoadErrorTask implements Runnable {
    public final RewardVideoCallback callback;
    public final String errorCode;

    public RewardVideoLoadErrorTask(RewardVideoCallback mintegralRewardVodeoCallback, String errorCode) {
        this.callback = mintegralRewardVodeoCallback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Logger.error("showRewardVodeoError", "code:I" + errorCode);
        callback.errorListener.onError();
    }
}
