// Stand-in for the Mintegral interstitial: a load answers on the main looper; a show puts a placeholder over the activity until its "close".
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.base.utils.MTGPlaceholder;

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
            if (MIntegralSDK.takeFailure()) {
                listener.b("" + MIntegralSDK.failCode);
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
        MTGPlaceholder.show(context, null, listener::c, listener::d);
        listener.a();
    }
}
