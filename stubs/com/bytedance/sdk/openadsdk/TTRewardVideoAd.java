/*
 * Stand-in for the Pangle ad SDK's reward video. showRewardVideoAd puts a placeholder over the
 * activity (onAdShow), then on the main looper plays to the end at once: onVideoComplete,
 * onRewardVerify with the slot's reward, and closes (onAdClose).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import standin.AdPlaceholder;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View box = AdPlaceholder.make(activity, AdPlaceholder.GREEN, () -> { }, null);
        decor.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            decor.removeView(box);
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onVideoComplete();

        void onSkippedVideo();
    }
}
