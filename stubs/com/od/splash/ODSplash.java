// Stand-in for the OpenDsp splash ad: answers on the main looper, shows a placeholder in the container and closes on "close" or after its countdown.
package com.od.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.od.OpenDsp;
import com.od.util.ODListener;
import standin.AdPlaceholder;

public class ODSplash {
    public static final long COUNTDOWN_MS = 3000;
    private static ODSplash instance;

    public static ODSplash getInstance() {
        if (instance == null) {
            instance = new ODSplash();
        }
        return instance;
    }

    public void showSplash(final Activity activity, final ViewGroup container, String adxId, final ODListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (OpenDsp.failure.take()) {
                listener.onNo(OpenDsp.failure.code, OpenDsp.failure.message);
                return;
            }
            Runnable closer = AdPlaceholder.show(activity, container, AdPlaceholder.INDIGO, listener::onClick, listener::onClose);
            listener.onShow();
            handler.postDelayed(closer, COUNTDOWN_MS);
        });
    }
}
