// Stand-in for the GDT ad SDK (com.qq.e): an interstitial. loadAD gets an image ad (pattern type 1)
// that stays over the activity until its "close" is tapped; loadFullScreenAD gets a video ad (pattern
// type 2) that plays to its end at once and closes. Loads answer on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import standin.AdPlaceholder;

public class UnifiedInterstitialAD {
    private static final long VIDEO_DURATION = 15000;

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private int adPatternType;
    private View placeholder;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The appId is ignored in this stub, unlike the GDT SDK, which sends it with the request.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener);
    }

    /**
     * The option is dropped in this stub, unlike the GDT SDK, which applies it to the
     * interstitial's video.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    /**
     * This setter and the next two do nothing in this stub, unlike the GDT SDK, which applies the
     * duration limits and play policy to the video ad.
     */
    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** 1: image, 2: video; 0 until an ad is received. */
    public int getAdPatternType() {
        return adPatternType;
    }

    public void loadAD() {
        load(1);
    }

    public void loadFullScreenAD() {
        load(2);
    }

    private void load(final int patternType) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdError error = AdError.takeNextLoadFailure();
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                adPatternType = patternType;
                listener.onADReceive();
                if (patternType == 2 && !destroyed) {
                    listener.onVideoCached();
                }
            }
        });
    }

    public void show() {
        showIn(activity);
    }

    public void showFullScreenAD(Activity activity) {
        showIn(activity);
    }

    private void showIn(Activity activity) {
        if (destroyed || adPatternType == 0 || placeholder != null) {
            return;
        }
        placeholder = AdPlaceholder.make(activity, AdPlaceholder.ORANGE, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                closeAndReport();
            }
        });
        AdPlaceholder.showOver(activity, placeholder);
        listener.onADOpened();
        listener.onADExposure();
        if (adPatternType == 2) {
            final View shown = placeholder;
            AdPlaceholder.post(new Runnable() {
                @Override
                public void run() {
                    if (placeholder != shown) {
                        return;
                    }
                    if (mediaListener != null) {
                        mediaListener.onVideoInit();
                        mediaListener.onVideoLoading();
                        mediaListener.onVideoReady(VIDEO_DURATION);
                        mediaListener.onVideoStart();
                        mediaListener.onVideoComplete();
                    }
                    closeAndReport();
                }
            });
        }
    }

    private void closeAndReport() {
        if (placeholder == null) {
            return;
        }
        close();
        listener.onADClosed();
    }

    /** Takes the ad off the screen without a report (the caller closes it itself). */
    public void close() {
        AdPlaceholder.remove(placeholder);
        placeholder = null;
    }

    public void destroy() {
        close();
        destroyed = true;
    }
}
