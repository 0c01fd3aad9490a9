/*
 * Holds the banner's BannerCallback and, when run, queues a click report through TrackReporter and
 * then calls onClick. The report is posted on a background thread, so onClick does not wait on the
 * network.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the banner click with type 1, then forwards onClick.
 */
public class BannerClickTask implements Runnable {
    public final BannerCallback callback;

    public BannerClickTask(BannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/click", callback.activity, callback.requestId, callback.posId, 1, "huiliang");
        callback.listener.onClick();
    }
}
