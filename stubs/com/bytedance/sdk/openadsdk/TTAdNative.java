/*
 * Stand-in for the Pangle ad SDK's ad loader, made with new TTAdNative(context). Every load
 * answers on the main looper with one ad; failNextLoad makes the next load answer onError with
 * the given code and message instead (for tests and runs of the error paths).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private static boolean failNext;
    private static int failCode;
    private static String failMessage;

    private final Context context;

    public static synchronized void failNextLoad(int code, String message) {
        failNext = true;
        failCode = code;
        failMessage = message;
    }

    private static synchronized boolean takeFailure() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interaction) {
        final boolean fail = takeFailure();
        final int code = failCode;
        final String message = failMessage;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onError(code, message);
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, interaction)));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean fail = takeFailure();
        final int code = failCode;
        final String message = failMessage;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onError(code, message);
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
