/*
 * When run, queues the click report from the callback's activity, request id and position id with
 * type 2, the value every interstitial task here uses, then calls onClick without waiting for the
 * send.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the interstitial click with type 2, then forwards onClick.
 */
public class InterstitialClickTask implements Runnable {
    public final InterstitialCallback callback;

    public InterstitialClickTask(InterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/click", callback.activity, callback.requestId, callback.posId, 2, "huiliang");
        callback.listener.onClick();
    }
}
