// Stand-in for the Mintegral splash: a load answers on the main looper and shows a placeholder in the given view until its "close" or the end of its countdown.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.mintegral.msdk.MIntegralSDK;
import standin.AdPlaceholder;

public class k {
    public static final long COUNTDOWN_MS = 3000;
    private l loadListener;
    private m showListener;

    /** Placement id, unit id, whether it can be skipped, and its style. */
    public k(String placementId, String unitId, boolean canSkip, int style) {
    }

    /** Load time-out in seconds. */
    public void a(long timeout) {
    }

    public void a(l listener) {
        loadListener = listener;
    }

    public void a(m listener) {
        showListener = listener;
    }

    /** Loads and shows in the given view. */
    public void a(final ViewGroup group) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (MIntegralSDK.failure.take()) {
                if (loadListener != null) {
                    loadListener.a("" + MIntegralSDK.failure.code, 1);
                }
                return;
            }
            if (loadListener != null) {
                loadListener.a(1);
            }
            Runnable closer = AdPlaceholder.show(group.getContext(), group, AdPlaceholder.INDIGO, () -> { }, showListener::b);
            showListener.a(1);
            handler.postDelayed(closer, COUNTDOWN_MS);
        });
    }

    /** Releases the loader: the load listener hears nothing more. */
    public void a() {
        loadListener = null;
    }
}
