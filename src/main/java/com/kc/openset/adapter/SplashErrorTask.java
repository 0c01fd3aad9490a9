/*
 * Holds the data for one splash failure from either of two sources and reports it when run on the
 * UI thread. Each constructor fills its own source's fields and sets the others to null, or
 * reqType to 0. run picks the path by whether splashListener is null.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;
import com.sigmob.windad.WindAdError;

/**
 * Sends the splash failure to the error log with type 0, logs it, and then notifies the error
 * listener. One constructor serves the Mintegral load callback, the other the Sigmob splash
 * listener.
 */
public class SplashErrorTask implements Runnable {

    public final SplashCallback callback;
    public final String errorCode;
    public final int reqType;
    public final SigmobSplashListener splashListener;
    public final WindAdError error;

    public SplashErrorTask(SplashCallback splashCallback, String errorCode, int reqType) {
        this.callback = splashCallback;
        this.errorCode = errorCode;
        this.reqType = reqType;
        this.splashListener = null;
        this.error = null;
    }

    public SplashErrorTask(SigmobSplashListener splashListener, WindAdError error) {
        this.splashListener = splashListener;
        this.error = error;
        this.callback = null;
        this.errorCode = null;
        this.reqType = 0;
    }

    @Override
    public void run() {
        // The Sigmob path returns early, so the path that reads callback runs only for the first
        // constructor, where callback is set.
        if (splashListener != null) {
            // The integer code becomes a string by concatenation, so code 5 is sent as "5".
            TrackReporter.trackError("http://track.adserver.example/error/log", splashListener.activity, splashListener.requestId, splashListener.posId, 0, "sigmob", "" + error.getErrorCode());
            Logger.error("showSplashError", "code:E" + error.getErrorCode() + "---message:" + error.getMessage());
            splashListener.errorListener.onError();
            return;
        }
        TrackReporter.trackError("http://track.adtrack.example/error/log", callback.activity, callback.requestId, callback.posId, 0, "huiliang", errorCode);
        Logger.error("showSplashError", "code:I " + errorCode + ", reqType=" + reqType);
        callback.errorListener.onError();
    }
}
