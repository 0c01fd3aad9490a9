// Stand-in for the Mintegral interstitial: a load answers on the main looper; a show puts a placeholder over the activity until its "close".
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;
import standin.AdPlaceholder;

import java.util.Map;

public class i {
    private final Context context;
    private f listener;
    private boolean loaded;

    public i(Context context, Map<String, Object> settings) {
        this.context = context;
    }

    public void a(f interstitialListener) {
        listener = interstitialListener;
    }

    /** Load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MIntegralSDK.failure.take()) {
                listener.b("" + MIntegralSDK.failure.code);
                return;
            }
            loaded = true;
            listener.b();
        });
    }

    /** Show; needs an Activity context. */
    public void b() {
        if (!loaded) {
            listener.a("not loaded");
            return;
        }
        loaded = false;
        AdPlaceholder.show(context, null, AdPlaceholder.INDIGO, listener::c, listener::d);
        listener.a();
    }
}
