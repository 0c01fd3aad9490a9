// Stand-in for the Mintegral reward video: a load answers on the main looper; a show puts a placeholder over the activity, plays to the end at once and closes.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;
import standin.AdPlaceholder;

public class j {
    private final Context context;
    private final String placementId;
    private final String unitId;
    private r listener;
    private boolean ready;

    public j(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** Texts of the dialog asked before an early close (this stand-in always plays to the end). */
    public void a(String title, String content, String confirm, String cancel) {
    }

    public void a(r rewardListener) {
        listener = rewardListener;
    }

    /** Load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MIntegralSDK.failure.take()) {
                listener.b("" + MIntegralSDK.failure.code);
                return;
            }
            listener.a(placementId, unitId);
            ready = true;
            listener.b(placementId, unitId);
        });
    }

    /** Ready to show. */
    public boolean b() {
        return ready;
    }

    /** Show with a reward id; needs an Activity context. */
    public void a(String rewardId) {
        ready = false;
        Runnable closer = AdPlaceholder.show(context, null, AdPlaceholder.INDIGO, () -> listener.c(placementId, unitId), () -> listener.a(true, "reward", 1f));
        listener.a();
        listener.d(placementId, unitId);
        closer.run();
    }
}
