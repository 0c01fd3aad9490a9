/*
 * When run, queues the close report with type 2 and then calls onClose. A failed send only reaches
 * TrackReporter's info log, and the caller still gets onClose.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the interstitial close with type 2, then forwards onClose.
 */
public class InterstitialCloseTask implements Runnable {
    public final InterstitialCallback callback;

    public InterstitialCloseTask(InterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/close", callback.activity, callback.requestId, callback.posId, 2, "huiliang");
        callback.listener.onClose();
    }
}
