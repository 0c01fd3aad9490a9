package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;
import com.sigmob.windad.WindAdError;

/**
 * Reports the error code, logs the code and message, then calls errorListener so the caller can
 * move on.
 */
public class SplashErrorTask implements Runnable {
    public final SigmobSplashListener splashListener;
    public final WindAdError error;

    public SplashErrorTask(SigmobSplashListener splashListener, WindAdError error) {
        this.splashListener = splashListener;
        this.error = error;
    }

    @Override
    public void run() {
        // The code is sent as a string. Type code 0 matches the splash request report.
        TrackReporter.report("http://track.adserver.example/error/log", splashListener.activity, splashListener.osetId, splashListener.appId, 0, "sigmob", "" + error.getErrorCode());
        Logger.error("showSplashError", "code:E" + error.getErrorCode() + "---message:" + error.getMessage());
        splashListener.errorListener.onError();
    }
}
