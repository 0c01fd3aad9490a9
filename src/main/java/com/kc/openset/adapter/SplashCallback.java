/*
 * Receives splash load results for loadSplash. On success it only sends the request_success event
 * with type 0. On failure it calls a() on the splash object and then posts SplashErrorTask to the
 * UI thread.
 */
package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.sdk.ErrorListener;
import com.mintegral.msdk.out.k;
import com.mintegral.msdk.out.l;

public class SplashCallback implements l {

    public final Activity activity;
    public final String requestId;
    public final String posId;
    public final k splashAd;
    public final ErrorListener errorListener;

    public SplashCallback(MintegralAdapter mintegralAdapter, Activity context, String requestId, String posId,
                          k finalSplashAd, ErrorListener errorListener) {
        this.activity = context;
        this.requestId = requestId;
        this.posId = posId;
        this.splashAd = finalSplashAd;
        this.errorListener = errorListener;
    }

    @Override
    public void a(int reqType) {
        // reqType is not used in the success report.
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request_success", activity, requestId, posId, 0, "huiliang");

    }

    @Override
    public void a(String errorCode, int reqType) {
        if (splashAd != null) {
            splashAd.a();
        }
        // The error task receives both errorCode and reqType, and its log line shows both.
        activity.runOnUiThread(new SplashErrorTask(this, errorCode, reqType));
    }


}
