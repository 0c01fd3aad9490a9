/*
 * When run, queues the close report with type 0 from the SigmobSplashListener's activity, request
 * id and position id, then calls onClose; the report goes out in the background, so the caller is
 * never held up.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the splash close with type 0, then forwards onClose.
 */
public class SplashCloseTask implements Runnable {
    public final SigmobSplashListener splashListener;

    public SplashCloseTask(SigmobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/close", splashListener.activity, splashListener.requestId, splashListener.posId, 0, "sigmob");
        splashListener.listener.onClose();
    }
}
