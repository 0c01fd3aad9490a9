// Stand-in for the GDT ad SDK (com.qq.e): a reward video. loadAD answers on the main looper with one
// ad (onADLoad, onVideoCached) valid for 30 minutes; showAD puts a placeholder over the activity and
// reports show and exposure, then the video plays to its end at once (complete, reward) and closes.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.util.AdError;
import standin.AdPlaceholder;

public class RewardVideoAD {
    private static final long VALID_FOR = 30 * 60 * 1000;

    private final Context context;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * volumeOn is ignored in this stub, unlike the GDT SDK, where it sets whether the video starts
     * with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The appId is likewise ignored in this stub, unlike the GDT SDK, which sends it with the
     * request.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn);
    }

    public void loadAD() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.takeNextLoadFailure();
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_FOR;
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the SystemClock.elapsedRealtime clock; 0 before an ad is loaded. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (shown || expireTimestamp == 0) {
            return;
        }
        shown = true;
        final View placeholder = AdPlaceholder.make(context, AdPlaceholder.ORANGE, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        }, null);
        if (context instanceof Activity) {
            AdPlaceholder.showOver((Activity) context, placeholder);
        }
        listener.onADShow();
        listener.onADExpose();
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
                AdPlaceholder.remove(placeholder);
                listener.onADClose();
            }
        });
    }
}
