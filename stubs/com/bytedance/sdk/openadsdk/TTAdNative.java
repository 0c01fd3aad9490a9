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
import java.util.function.BiConsumer;

import standin.NextLoadFailure;

public class TTAdNative {
    private static final NextLoadFailure failure = new NextLoadFailure();

    private final Context context;

    public static void failNextLoad(int code, String message) {
        failure.arm(code, message);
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
        answer(listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot, interaction))));
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    /** Takes the failure switch now and answers on the main looper: onError if it was set, else onLoad. */
    private static void answer(final BiConsumer<Integer, String> onError, final Runnable onLoad) {
        final boolean fail = failure.take();
        final int code = failure.code;
        final String message = failure.message;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                onError.accept(code, message);
            } else {
                onLoad.run();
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
