// Stand-in for the OpenDsp reward video: a load answers on the main looper; showAd puts a placeholder over the activity, plays to the end at once and closes.
package com.od.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.od.OpenDsp;
import standin.AdPlaceholder;
import com.od.util.ODVideoListener;

public class ODRewardVideo {
    private static ODRewardVideo instance;
    /** The listener of the loaded ad, null when none is loaded. */
    protected ODVideoListener loaded;

    public static ODRewardVideo getInstance() {
        if (instance == null) {
            instance = new ODRewardVideo();
        }
        return instance;
    }

    public void showReward(String adxId, final ODVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (OpenDsp.failure.take()) {
                listener.onNo(OpenDsp.failure.code, OpenDsp.failure.message);
                return;
            }
            loaded = listener;
            listener.onLoad();
        });
    }

    public void showAd(Activity activity) {
        final ODVideoListener listener = loaded;
        loaded = null;
        if (listener == null) {
            return;
        }
        Runnable closer = AdPlaceholder.show(activity, null, AdPlaceholder.INDIGO, listener::onClick, listener::onClose);
        listener.onShow();
        listener.onVideoEnd();
        closer.run();
    }
}
