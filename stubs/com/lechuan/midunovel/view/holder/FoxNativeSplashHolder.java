// Stand-in for the Fox native splash holder: it is handed no view or activity, so it draws nothing; a load answers on the main looper with show, then dismiss at the end of its countdown.
package com.lechuan.midunovel.view.holder;

import android.os.Handler;
import android.os.Looper;

import com.lechuan.midunovel.view.FoxSDK;

public class FoxNativeSplashHolder {
    public static final long COUNTDOWN_MS = 3000;

    public interface LoadSplashAdListener {
        void onError(int code, String msg);

        void onSplashAdShow();

        void onSplashAdClick();

        void onSplashAdDismiss();
    }

    public void loadSplashAd(int slotId, String userId, final LoadSplashAdListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (FoxSDK.failure.take()) {
                listener.onError(FoxSDK.failure.code, FoxSDK.failure.message);
                return;
            }
            listener.onSplashAdShow();
            handler.postDelayed(listener::onSplashAdDismiss, COUNTDOWN_MS);
        });
    }
}
