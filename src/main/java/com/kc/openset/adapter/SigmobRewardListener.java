package com.kc.openset.adapter;

import android.app.Activity;

import com.kc.openset.VideoListener;
import com.kc.openset.sdk.ErrorListener;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

/**
 * Relays rewarded-video callbacks to the UI thread. isShow and enableReward are fixed at load time
 * and read later by the tasks.
 */
public class SigmobRewardListener implements WindRewardedVideoAdListener {
    public final SigmobAdapter adapter;
    public final Activity activity;
    public final ErrorListener errorListener;
    public final String osetId;
    public final String appId;
    public final int isShow;
    public final VideoListener videoListener;
    public final boolean enableReward;

    public SigmobRewardListener(SigmobAdapter sigmobAdapter, Activity activity, ErrorListener errorListener, String osetId, String appId, int isShow, VideoListener videoListener, boolean enableReward) {
        this.adapter = sigmobAdapter;
        this.activity = activity;
        this.errorListener = errorListener;
        this.osetId = osetId;
        this.appId = appId;
        this.isShow = isShow;
        this.videoListener = videoListener;
        this.enableReward = enableReward;
    }

    @Override
    public void onVideoAdLoadSuccess(String s) {
        // A successful load counts as an error if the activity is null, destroyed or finishing.
        // Nothing is posted in that case.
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
     * Preload results are ignored. Only the full load result drives the flow.
     */
    @Override
    public void onVideoAdPreLoadSuccess(String s) {

    }

    @Override
    public void onVideoAdPreLoadFail(String s) {

    }

    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String s) {
        // Load errors and play errors use separate tasks with identical steps, so the caller sees
        // one onError either way.
        activity.runOnUiThread(new RewardLoadErrorTask(this,windAdError));
    }

    @Override
    public void onVideoAdPlayStart(String s) {
        activity.runOnUiThread(new RewardImpressionTask(this));
    }

    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String s) {
        activity.runOnUiThread(new RewardPlayErrorTask(this,windAdError));
    }

    @Override
    public void onVideoAdPlayEnd(String s) {
        activity.runOnUiThread(new RewardPlayEndTask(this));
    }

    @Override
    public void onVideoAdClicked(String s) {
        activity.runOnUiThread(new RewardClickTask(this));
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
        // The reward info from the close is not passed on. The close task builds its own token
        // from osetId.
        activity.runOnUiThread(new RewardCloseTask(this));
    }
}
