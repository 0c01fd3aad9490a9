/*
 * Relays interstitial events from the object loadInterstitial creates, posting most of them as
 * tasks on the activity's UI thread with the request's ids and listeners. There are two error
 * paths: a(String) goes to InterstitialErrorTask, which also sends a tracking report, and
 * b(String) goes to InterstitialLoadErrorTask, which only logs.
 */
package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.OSETListener;
import com.kc.openset.net.TrackReporter;
import com.kc.openset.sdk.ErrorListener;
import com.mintegral.msdk.out.f;
import com.mintegral.msdk.out.i;

public class InterstitialCallback implements f {
    public final Activity activity;
    public final String requestId;
    public final String posId;
    public final i ad;
    public final OSETListener listener;
    public final ErrorListener errorListener;

    public InterstitialCallback(MintegralAdapter adapter,
                                Activity context,
                                String requestId,
                                String posId,
                                OSETListener osetListener,
                                ErrorListener errorListener,
                                i interstitialAd) {
        this.activity = context;
        this.requestId = requestId;
        this.posId = posId;
        this.listener = osetListener;
        this.errorListener = errorListener;
        this.ad = interstitialAd;
    }

    @Override
    public void a() {
        activity.runOnUiThread(new InterstitialReadyTask(this));
    }

    @Override
    public void a(String errorCode) {
        activity.runOnUiThread(new InterstitialErrorTask(this, errorCode));
    }

    @Override
    public void b() {
        // 页面已销毁时按失败处理
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // This runs on the calling thread, not the UI thread: the success report uses type 2,
            // and then b() is called on the stored interstitial.
            TrackReporter.trackEvent("http://track.adtrack.example/track/event/request_success", activity, requestId, posId, 2, "huiliang");

            ad.b();
        } else {
            // This failure path calls the listener directly, without posting to the UI thread, and
            // sends no tracking report.
            errorListener.onError();
        }
    }

    @Override
    public void b(String errorCode) {
        activity.runOnUiThread(new InterstitialLoadErrorTask(this, errorCode));
    }

    @Override
    public void c() {
        activity.runOnUiThread(new InterstitialClickTask(this));
    }

    @Override
    public void d() {
        activity.runOnUiThread(new InterstitialCloseTask(this));
    }
}
