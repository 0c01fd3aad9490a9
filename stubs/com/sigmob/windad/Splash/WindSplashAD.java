// Stand-in for the Sigmob splash: made with its request, it answers on the main looper and shows a placeholder in the container until its "close" or the end of its countdown (then hides it unless auto-hide is off).
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import standin.AdPlaceholder;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

public class WindSplashAD {
    public static final long COUNTDOWN_MS = 3000;

    public WindSplashAD(final Activity activity, final ViewGroup container, final WindSplashAdRequest request, final WindSplashADListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            WindAdError error = WindAds.takeFailure();
            if (error != null) {
                listener.onSplashAdFailToPresent(error, request.placementId);
                return;
            }
            Runnable closer = AdPlaceholder.show(activity, container, AdPlaceholder.INDIGO, listener::onSplashAdClicked, listener::onSplashClosed);
            listener.onSplashAdSuccessPresentScreen();
            if (!request.disableAutoHideAd) {
                handler.postDelayed(closer, COUNTDOWN_MS);
            }
        });
    }
}
