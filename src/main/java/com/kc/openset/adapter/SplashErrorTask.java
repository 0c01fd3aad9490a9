package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;

/**
 * Sends the splash failure to the error log with type 0, logs it, and then notifies the error
 * listener.
 */
public class SplashErrorTask implements Runnable {

    public final SplashCallback callback;
    public final String errorCode;
    public final int reqType;

    public SplashErrorTask(SplashCallback splashCallback, String errorCode, int i) {
        this.callback = splashCallback;
        this.errorCode = errorCode;
        this.reqType = i;
    }

    @Override
    public void run() {
        TrackReporter.trackError("http://track.adtrack.example/error/log", callback.activity, callback.placementId, callback.requestId, 0, "huiliang", errorCode);
        Logger.log("showSplashError", "code:I " + errorCode + ", reqType=" + reqType);
        // errorListener is called without a null check, so it must be set.
        callback.errorListener.onError();
    }
}
