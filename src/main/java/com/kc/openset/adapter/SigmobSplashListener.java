/*
 * Forwards Sigmob splash callbacks for one request onto the activity's UI thread. Each callback
 * builds a new task object from this listener's stored activity, ids and caller listeners and
 * posts it with runOnUiThread, so show, failure, close and click are all handled on the main
 * thread.
 */
package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.OSETListener;
import com.kc.openset.sdk.ErrorListener;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.WindAdError;

public class SigmobSplashListener implements WindSplashADListener {
    public final Activity activity;
    public final String requestId;
    public final String posId;
    public final OSETListener listener;
    public final ErrorListener errorListener;

    public SigmobSplashListener(SigmobAdapter sigmobAdapter, Activity activity, String requestId, String posId, OSETListener listener, ErrorListener errorListener) {

        this.activity = activity;
        this.requestId = requestId;
        this.posId = posId;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void onSplashAdSuccessPresentScreen() {
        activity.runOnUiThread(new SplashShowTask(this));
    }

    @Override
    public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
        // Only the failure task receives extra data, the WindAdError. The other three tasks get
        // just this listener.
        activity.runOnUiThread(new SplashErrorTask(this, windAdError));
    }

    @Override
    public void onSplashClosed() {
        activity.runOnUiThread(new SplashCloseTask(this));
    }

    @Override
    public void onSplashAdClicked() {
        activity.runOnUiThread(new SplashClickTask(this));
    }
}
