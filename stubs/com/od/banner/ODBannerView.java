// Stand-in for the OpenDsp banner: answers on the main looper with a placeholder in the container that stays until its "close".
package com.od.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.od.OpenDsp;
import com.od.util.ODListener;
import standin.AdPlaceholder;

public class ODBannerView {
    private static ODBannerView instance;

    public static ODBannerView getInstance() {
        if (instance == null) {
            instance = new ODBannerView();
        }
        return instance;
    }

    public void showBanner(final Activity activity, final ViewGroup container, String adxId, final ODListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (OpenDsp.failure.take()) {
                listener.onNo(OpenDsp.failure.code, OpenDsp.failure.message);
                return;
            }
            container.removeAllViews();
            AdPlaceholder.show(activity, container, AdPlaceholder.INDIGO, listener::onClick, listener::onClose);
            listener.onShow();
        });
    }
}
