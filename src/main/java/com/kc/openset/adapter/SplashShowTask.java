/*
 * When run, queues the request-success report and then the impression report, both with type 0,
 * and calls onShow. The two posts are separate tasks on a cached pool, so either one can fail or
 * arrive first without affecting the other or the caller.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * The splash has no separate load callback, so success and impression are tracked together with
 * type 0 before the caller hears onShow.
 */
public class SplashShowTask implements Runnable {
    public final SigmobSplashListener splashListener;

    public SplashShowTask(SigmobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/request_success", splashListener.activity, splashListener.requestId, splashListener.posId, 0, "sigmob");
        TrackReporter.trackEvent("http://track.adserver.example/track/event/imp", splashListener.activity, splashListener.requestId, splashListener.posId, 0, "sigmob");
        splashListener.listener.onShow();
    }
}
