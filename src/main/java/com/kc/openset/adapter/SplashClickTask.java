/*
 * Holds a SigmobSplashListener and, when run, queues its click report with type 0 under that
 * platform's own tracking host and platform name, then calls the wrapped listener's onClick.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;

/**
 * Tracks the splash click with type 0, then forwards onClick.
 */
public class SplashClickTask implements Runnable {
    public final SigmobSplashListener splashListener;

    public SplashClickTask(SigmobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void run() {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/click", splashListener.activity, splashListener.requestId, splashListener.posId, 0, "sigmob");
        splashListener.listener.onClick();
    }
}
