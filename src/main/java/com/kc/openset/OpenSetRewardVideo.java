/*
 * Loads a reward video for one position through Config.start, trying opendsp, huiliang, sigmob and
 * xinyi in the configured order, and forwards every playback event to the caller's listener.
 * Loading and showing are split: show reads a platform name kept in PrefsHelper under the last
 * loaded position's key, starts that platform's loaded video and clears the name. xinyi has no
 * case in show.
 */
package com.kc.openset;

import android.app.Activity;

import com.kc.openset.adapter.MintegralAdapter;
import com.kc.openset.adapter.SigmobAdapter;
import com.kc.openset.adapter.XinyiAdapter;
import com.kc.openset.sdk.AdManager;
import com.kc.openset.sdk.ErrorListener;
import com.kc.openset.util.PrefsHelper;

import org.json.JSONObject;

/**
 * 激励视频广告入口，平台：opendsp、huiliang、sigmob、xinyi
 */
public class OpenSetRewardVideo {
    private static OpenSetRewardVideo instance;
    private boolean verify;
    /**
     * 最近一次加载的广告位id，展示时按它查加载成功的平台
     */
    private String loadedPosId;

    public static OpenSetRewardVideo getInstance() {
        if (instance == null) {
            instance = new OpenSetRewardVideo();
        }
        return instance;
    }

    /**
     * @param verify 是否向服务端校验奖励
     */
    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    /**
     * 加载激励视频，加载完成回调OpenSetRewardListener.onLoad()；xinyi加载后直接展示
     */
    public void load(final Activity activity, final String posId, final OpenSetRewardListener listener) {
        final String requestId = Config.requestId();
        // Taken once per load, so a setVerify call during a load does not change what the
        // remaining fallback platforms receive.
        final boolean isVerify = verify;
        // Each load replaces the position that show looks up, so a second load before show makes
        // show use the second position.
        loadedPosId = posId;
        // Forwards each playback event unchanged; failures do not pass through it but through the
        // ErrorListener, which ends in onError below.
        final VideoListener videoListener = new VideoListener() {
            @Override
            public void onShow() {
                listener.onShow();
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart();
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onClose(String token) {
                listener.onClose(token);
            }

            @Override
            public void onVideoEnd(String token) {
                listener.onVideoEnd(token);
            }

            @Override
            public void onLoad() {
                listener.onLoad();
            }
        };
        Config.start(activity, posId, new Config.Step() {
            @Override
            public boolean run(JSONObject p, ErrorListener next) {
                String id = p.optString("id");
                switch (p.optString("platform")) {
                    case "opendsp":
                        AdManager.getInstance().showReward(activity, isVerify, requestId, id, posId, 1, videoListener, next);
                        return true;
                    case "huiliang":
                        MintegralAdapter.getInstance().loadRewardVideo(activity, isVerify, requestId, p.optString("placementId"), id, posId, 1, videoListener, next);
                        return true;
                    case "sigmob":
                        SigmobAdapter.getInstance().loadRewardVideoAd(activity, isVerify, requestId, id, posId, 1, videoListener, next);
                        return true;
                    case "xinyi":
                        XinyiAdapter.getInstance().loadRewardVideoAd(activity, isVerify, requestId, id, posId, 1, videoListener, next);
                        return true;
                    default:
                        // Unknown platforms return false, and the next entry is tried at once.
                        return false;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(Config.NO_AD, "没有平台返回激励视频:" + posId);
            }
        });
    }

    /**
     * 展示已加载的激励视频
     */
    public void show(Activity activity) {
        // For position abc the key is abc_load.
        String key = loadedPosId + "_load";
        String platform = PrefsHelper.getString(activity, key);
        // Cleared before dispatching, so a second show without a new load finds the empty value
        // and matches no case.
        PrefsHelper.putString(activity, key, "");
        switch (platform) {
            case "opendsp":
                AdManager.getInstance().showLoadedReward(activity);
                break;
            case "huiliang":
                MintegralAdapter.getInstance().showRewardVideo();
                break;
            case "sigmob":
                SigmobAdapter.getInstance().showRewardVideo(activity);
                break;
            // xinyi and any other value do nothing here.
            default:
                break;
        }
    }
}
