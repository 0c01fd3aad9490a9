/*
 * Runs on the UI thread after a full-screen splash error: logs the code with an "I" prefix and
 * calls the error listener, sending no tracking report, unlike SplashErrorTask.
 */
package com.kc.openset.adapter;

import com.kc.openset.util.Logger;

public class FullScreenErrorTask implements Runnable {

    public final FullScreenCallback callback;
    public final String errorCode;

    public FullScreenErrorTask(FullScreenCallback mintegralSplashCallback, String errorCode) {
        this.callback = mintegralSplashCallback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Logger.error("showSplashError", "code:I" + errorCode);
        callback.errorListener.onError();
    }
}
