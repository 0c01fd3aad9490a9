// Stand-in for the Mintegral banner view: a load answers on the main looper with a placeholder inside the view; it stays until closed or released.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;
import standin.AdPlaceholder;

public class h extends FrameLayout {
    private a_2 listener;
    private boolean closeButton;

    public h(Context context) {
        super(context);
    }

    /** Size, placement id and unit id. */
    public void a(b_2 size, String placementId, String unitId) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
        closeButton = allow;
    }

    public void setBannerAdListener(a_2 bannerListener) {
        listener = bannerListener;
    }

    /** Load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (MIntegralSDK.failure.take()) {
                listener.a("" + MIntegralSDK.failure.code);
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.make(getContext(), AdPlaceholder.INDIGO, listener::c, closeButton ? listener::g : null));
            listener.a();
            listener.b();
        });
    }

    /** Release: leaves its parent and reports nothing more. */
    public void b() {
        listener = null;
        removeAllViews();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
