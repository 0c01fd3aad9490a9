// Stand-in for the GDT ad SDK (com.qq.e): a splash ad. fetchAndShowIn answers on the main looper with
// one ad, a placeholder in the given container whose "close" word skips it; it dismisses itself after
// a 5 second countdown.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import standin.AdPlaceholder;

public class SplashAD {
    private static final long COUNTDOWN = 5000;

    private final Activity activity;
    private final SplashADListener listener;
    private View placeholder;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.takeNextLoadFailure();
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                placeholder = AdPlaceholder.make(activity, AdPlaceholder.ORANGE, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                container.addView(placeholder,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, COUNTDOWN);
            }
        });
    }

    private void dismiss() {
        if (placeholder == null) {
            return;
        }
        AdPlaceholder.remove(placeholder);
        placeholder = null;
        listener.onADDismissed();
    }
}
