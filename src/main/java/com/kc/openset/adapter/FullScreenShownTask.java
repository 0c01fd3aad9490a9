/*
 * When run, queues the impression report with type 0 and then calls onShow; the report is sent on
 * a background thread, so onShow follows without waiting for a response.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the splash impression with type 0, then forwards onShow.
 */
public class FullScreenShownTask implements Runnable {
    public final FullScreenCallback callback;

    public FullScreenShownTask(FullScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/imp", callback.activity, callback.requestId, callback.posId, 0, "huiliang");
        callback.listener.onShow();
    }
}
