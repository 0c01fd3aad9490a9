/*
 * Receives Sigmob rewarded-video callbacks for one load request and turns each into a task object
 * posted to the activity's UI thread, so tracking and calls to the caller's VideoListener or
 * ErrorListener run on the main thread. The fields hold everything those tasks read: the adapter
 * for its stored request, the activity, the ids, isShow, the listeners and the reward flag. They
 * are final and set once when SigmobAdapter.loadRewardVideoAd builds the listener.
 */
package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.VideoListener;
import com.kc.openset.sdk.ErrorListener;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobRewardListener implements WindRewardedVideoAdListener {
    public final SigmobAdapter adapter;
    public final Activity activity;
    public final ErrorListener errorListener;
    public final String requestId;
    public final String posId;
    public final int isShow;
    public final VideoListener videoListener;
    public final boolean enableReward;

    public SigmobRewardListener(SigmobAdapter sigmobAdapter, Activity activity, ErrorListener errorListener, String requestId, String posId, int isShow, VideoListener videoListener, boolean enableReward) {
        this.adapter = sigmobAdapter;
        this.activity = activity;
        this.errorListener = errorListener;
        this.requestId = requestId;
        this.posId = posId;
        this.isShow = isShow;
        this.videoListener = videoListener;
        this.enableReward = enableReward;
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // A successful load continues only while the activity is alive. A null, destroyed or
        // finishing activity goes straight to errorListener on the calling thread, without
        // tracking.
        if (activity != null) {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(new RewardLoadSuccessTask(this));
            } else {
                errorListener.onError();
            }
        } else {
            errorListener.onError();
        }
    }

    /**
     * Preload results are ignored, and only the full load callbacks move the flow on.
     */
    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {

    }

    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
        activity.runOnUiThread(new RewardLoadErrorTask(this,windAdError));
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        activity.runOnUiThread(new RewardImpressionTask(this));
    }

    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
        activity.runOnUiThread(new RewardPlayErrorTask(this,windAdError));
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        // Play end and close are separate tasks. With enableReward both send the reward input, so
        // a video that ends and is then closed reports it twice.
        activity.runOnUiThread(new RewardPlayEndTask(this));
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        activity.runOnUiThread(new RewardClickTask(this));
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
        // The reward info from the close is not passed on. The close task builds its own token
        // from requestId.
        activity.runOnUiThread(new RewardCloseTask(this));
    }
}
