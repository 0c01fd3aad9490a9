// Stand-in for the OpenDsp interstitial: answers on the main looper with a placeholder over the activity that stays until its "close".
package com.od.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.od.OpenDsp;
import com.od.util.ODListener;
import standin.AdPlaceholder;

public class ODInsertView {
    private static ODInsertView instance;

    public static ODInsertView getInstance() {
        if (instance == null) {
            instance = new ODInsertView();
        }
        return instance;
    }

    public void showInsert(final Activity activity, String adxId, final ODListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (OpenDsp.failure.take()) {
                listener.onNo(OpenDsp.failure.code, OpenDsp.failure.message);
                return;
            }
            AdPlaceholder.show(activity, null, AdPlaceholder.INDIGO, listener::onClick, listener::onClose);
            listener.onShow();
        });
    }
}
