/*
 * When run, queues two reports in order, request success and then impression, both with type 1,
 * and then calls onShow. Each report is a separate task on a cached thread pool, so the order in
 * which they reach the server is not fixed here.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * A banner that loaded is already in the container, so success and impression are tracked
 * together with type 1 before the caller hears onShow.
 */
public class BannerLoadedTask implements Runnable {
    public final BannerCallback callback;

    public BannerLoadedTask(BannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request_success", callback.activity, callback.requestId, callback.posId, 1, "huiliang");
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/imp", callback.activity, callback.requestId, callback.posId, 1, "huiliang");
        callback.listener.onShow();
    }
}
