/*
 * When run, queues a close report with type 0 through TrackReporter and calls onClose straight
 * after; the caller never waits on the network, because the report goes out on a background
 * thread.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the splash close with type 0, then forwards onClose.
 */
public class FullScreenClosedTask implements Runnable {
    public final FullScreenCallback callback;

    public FullScreenClosedTask(FullScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/close", callback.activity, callback.requestId, callback.posId, 0, "huiliang");
        callback.listener.onClose();
    }
}
