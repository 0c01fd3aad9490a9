/*
 * Posted from InterstitialCallback.b(String): logs the error code under loadInsertError with an
 * "I" prefix and calls the error listener, with no tracking report sent.
 */
package com.kc.openset.adapter;

import com.kc.openset.util.Logger;

public class InterstitialLoadErrorTask implements Runnable {
    public final InterstitialCallback callback;
    public final String errorCode;

    public InterstitialLoadErrorTask(InterstitialCallback mintegralInterstitialCallback, String errorCode) {
        this.callback = mintegralInterstitialCallback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Logger.error("loadInsertError", "code:I" + errorCode);
        callback.errorListener.onError();
    }
}
