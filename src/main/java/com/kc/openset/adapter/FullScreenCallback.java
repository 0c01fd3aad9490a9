/*
 * Handles the full-screen part of a splash request, which loadSplash registers beside
 * SplashCallback. Load, error, close and shown work is each posted as a task on the activity's UI
 * thread. The splash object is kept so that a(int) can call its a() before the shown task is
 * posted.
 */
package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.OSETListener;
import com.kc.openset.sdk.ErrorListener;
import com.mintegral.msdk.out.k;
import com.mintegral.msdk.out.m;

public class FullScreenCallback implements m {
    public final Activity activity;
    public final String requestId;
    public final String posId;
    public final k ad;
    public final OSETListener listener;
    public final ErrorListener errorListener;

    public FullScreenCallback(
            MintegralAdapter mintegralAdapter,
            Activity activity,
            String requestId,
            String posId,
            OSETListener osetListener,
            ErrorListener errorListener,
            k splashAd) {
        this.activity = activity;
        this.requestId = requestId;
        this.posId = posId;
        this.listener = osetListener;
        this.errorListener = errorListener;
        this.ad = splashAd;
    }

    @Override
    public void a(long time) {
    }

    @Override
    public void a() {
        activity.runOnUiThread(new FullScreenLoadedTask(this));
    }


    /**
     * Error codes here go only to FullScreenErrorTask, which logs without sending a tracking
     * report.
     */
    @Override
    public void a(String errorCode) {
        activity.runOnUiThread(new FullScreenErrorTask(this, errorCode));
    }

    @Override
    public void b() {
        activity.runOnUiThread(new FullScreenClosedTask(this));
    }

    @Override
    public void a(int type) {
        // The null check lets a callback built without a splash object still post the shown task.
        if (ad != null) {
            ad.a();
        }
        activity.runOnUiThread(new FullScreenShownTask(this));

    }
}
