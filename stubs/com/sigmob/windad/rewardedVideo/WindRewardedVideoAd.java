// Stand-in for the Sigmob reward video: a load answers on the main looper; a show puts a placeholder over the activity, plays to the end at once and closes.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholder;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static WindRewardedVideoAd instance;
    private WindRewardedVideoAdListener listener;
    private final Set<WindRewardAdRequest> ready = new HashSet<>();

    public static WindRewardedVideoAd sharedInstance() {
        if (instance == null) {
            instance = new WindRewardedVideoAd();
        }
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }

    public void loadAd(final WindRewardAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindAdError error = WindAds.takeFailure();
            if (error != null) {
                listener.onVideoAdPreLoadFail(request.placementId);
                listener.onVideoAdLoadError(error, request.placementId);
                return;
            }
            listener.onVideoAdPreLoadSuccess(request.placementId);
            ready.add(request);
            listener.onVideoAdLoadSuccess(request.placementId);
        });
    }

    public boolean show(Activity activity, final WindRewardAdRequest request) {
        final String id = request.placementId;
        if (!ready.remove(request)) {
            listener.onVideoAdPlayError(new WindAdError(600100, "ad not ready"), id);
            return false;
        }
        Runnable closer = AdPlaceholder.show(activity, null, AdPlaceholder.INDIGO, () -> listener.onVideoAdClicked(id), () -> listener.onVideoAdClosed(new WindRewardInfo(), id));
        // Start, end and close all fire at once with no video, unlike the real SDK, where they
        // follow the playback and the user's close.
        listener.onVideoAdPlayStart(id);
        listener.onVideoAdPlayEnd(id);
        closer.run();
        return true;
    }
}
