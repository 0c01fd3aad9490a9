/*
 * When run, only queues the request-success report with type 0 and leaves the FullScreenCallback's
 * listener untouched, so the caller sees no effect from this task beyond the background post.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the splash load with type 0. The caller has no load callback, so it hears nothing until
 * FullScreenShownTask.
 */
public class FullScreenLoadedTask implements Runnable {
    public final FullScreenCallback callback;

    public FullScreenLoadedTask(FullScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request_success", callback.activity, callback.requestId, callback.posId, 0, "huiliang");
    }
}
