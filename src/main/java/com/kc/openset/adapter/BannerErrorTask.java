/*
 * Reports a banner failure on the UI thread: it sends the error code to the error log with type 1,
 * the banner's type number in loadBanner, logs it with an "I" prefix, and then calls the request's
 * error listener.
 */
package com.kc.openset.adapter;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;

public class BannerErrorTask implements Runnable {
    public final BannerCallback callback;
    public final String errorCode;

    public BannerErrorTask(BannerCallback mintegralBannerCallback, String errorCode) {
        this.callback = mintegralBannerCallback;
        this.errorCode = errorCode;

    }

    @Override
    public void run() {
        TrackReporter.trackError("http://track.adtrack.example/error/log", callback.activity, callback.requestId, callback.posId, 1, "huiliang", errorCode);
        Logger.error("showBannerError", "code:I" + errorCode);
        callback.errorListener.onError();
    }
}
