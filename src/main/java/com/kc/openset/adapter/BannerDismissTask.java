/*
 * When run, queues the close report through TrackReporter, which posts it in the background, so
 * onClose reaches the caller at once whether or not the report gets through.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the banner close with type 1, then forwards onClose.
 */
public class BannerDismissTask implements Runnable {
    public final BannerCallback callback;

    public BannerDismissTask(BannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/close", callback.activity, callback.requestId, callback.posId, 1, "huiliang");
        callback.listener.onClose();
    }
}
