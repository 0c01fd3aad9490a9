/*
 * When run, queues the impression report with type 2 and calls onShow at once. Unlike the banner's
 * loaded task, it sends no request-success report, so only the impression is counted here.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Runs once the interstitial is on screen: tracks the impression with type 2, then forwards onShow.
 */
public class InterstitialReadyTask implements Runnable {
    public final InterstitialCallback callback;

    public InterstitialReadyTask(InterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/imp", callback.activity, callback.requestId, callback.posId, 2, "huiliang");
        callback.listener.onShow();
    }
}
