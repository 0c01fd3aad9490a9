// Stand-in for the GDT ad SDK (com.qq.e): a banner view. loadAD answers on the main looper with one
// ad, shown in this view as a placeholder until it is closed or destroyed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import standin.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private FrameLayout placeholder;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * The appId is ignored in this stub, unlike the GDT SDK, where this constructor sends it with
     * the banner request.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener);
    }

    public void loadAD() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdError error = AdError.takeNextLoadFailure();
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                removeAllViews();
                placeholder = AdPlaceholder.make(getContext(), AdPlaceholder.ORANGE, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        placeholder = null;
                        listener.onADClosed();
                    }
                });
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    /** Removes the ad; a destroyed banner reports nothing more. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
        placeholder = null;
    }
}
