/*
 * Reports an interstitial failure on the UI thread: it sends the code to the error log with type
 * 2, logs it under showInsertError with an "I" prefix, and then calls the request's error
 * listener.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;

public class InterstitialErrorTask implements Runnable {

    public final InterstitialCallback callback;
    public final String errorCode;

    public InterstitialErrorTask(InterstitialCallback mintegralInterstitialCallback, String errorCode) {
        this.callback = mintegralInterstitialCallback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        TrackReporter.trackError("http://track.adtrack.example/error/log", callback.activity, callback.requestId, callback.posId, 2, "huiliang", errorCode);
        Logger.error("showInsertError", "code:I" + errorCode);
        callback.errorListener.onError();
    }
}
