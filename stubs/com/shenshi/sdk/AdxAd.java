// Stand-in for the Xinyi ad SDK's ad (type 0 interstitial, 2 reward video) and the switch that makes the next load fail. It is handed no view or activity, so it draws nothing: a load answers on the main looper, opens at once, plays a video to its end and closes.
package com.shenshi.sdk;

import android.os.Handler;
import android.os.Looper;

import com.shenshi.sdk.video.VideoInfo;

import standin.NextLoadFailure;

public class AdxAd {
    public static final int TYPE_REWARD_VIDEO = 2;

    private static final NextLoadFailure failure = new NextLoadFailure();

    private final int type;
    private AdxAdListener adListener;
    private AdxVideoListener videoListener;

    public AdxAd(String unitId, int type) {
        this.type = type;
    }

    /** Makes the next load of any Xinyi ad fail with this code and message (tests and runs only). */
    public static void failNextLoad(int code, String message) {
        failure.arm(code, message);
    }

    public void setAdListener(AdxAdListener listener) {
        adListener = listener;
    }

    public void setVideoListener(AdxVideoListener listener) {
        videoListener = listener;
    }

    public void setDisplayMode(int mode) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure.take()) {
                adListener.onFailedToLoad(new Exception(failure.code + " " + failure.message));
                return;
            }
            adListener.onLoaded();
            adListener.onRendered();
            adListener.onOpened();
            adListener.onImpressionFinished();
            if (type == TYPE_REWARD_VIDEO && videoListener != null) {
                videoListener.onVideoLoad(new VideoInfo());
                videoListener.onVideoStart();
                videoListener.onVideoEnd();
            }
            if (type == TYPE_REWARD_VIDEO) {
                adListener.onClosed();
            }
        });
    }
}
