/*
 * Drives the Sigmob SDK for splash and rewarded-video ads. Each load tracks a request event and
 * hands the SDK a listener object that carries the request's activity, ids and caller listeners,
 * so later callbacks can report and forward without asking this adapter. For reward video the
 * adapter keeps the latest WindRewardAdRequest in rewardRequest. Either the load-success task or a
 * later showRewardVideo call shows that request, so a load must come before any show.
 */
package com.kc.openset.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kc.openset.OSETListener;
import com.kc.openset.VideoListener;
import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;
import com.kc.openset.sdk.ErrorListener;
import com.sigmob.sdk.SigmobFileProvider;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import java.io.File;

public class SigmobAdapter {
    public static SigmobAdapter instance;

    public static SigmobAdapter getInstance() {
        if (instance == null) {
            instance = new SigmobAdapter();
        }
        return instance;
    }


    /**
     * Every loadRewardVideoAd call overwrites this field, so only the newest request can be shown.
     * It is null until the first load.
     */
    public WindRewardAdRequest rewardRequest;

    public static WindRewardAdRequest getRewardRequest(SigmobAdapter adapter) {
        return adapter.rewardRequest;
    }

    public void showRewardVideo(Activity activity) {
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        windRewardedVideoAd.show(activity, rewardRequest);
    }

    public void loadSplashAd(Activity activity, String posId, String requestId, ViewGroup container, String slotId, final OSETListener listener, ErrorListener errorListener) {

        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slotId, "", null);
        splashAdRequest.setDisableAutoHideAd(false);
        splashAdRequest.setFetchDelay(2);
        TrackReporter.trackEvent("http://track.adserver.example/track/event/request", activity, requestId, posId, 0, "sigmob");
        // The WindSplashAD object is not stored. Every later outcome reaches the caller through
        // SigmobSplashListener, which posts its work to the UI thread.
        new WindSplashAD(activity, container, splashAdRequest, new SigmobSplashListener(this, activity, requestId, posId, listener, errorListener));

    }

    public void loadRewardVideoAd(Activity activity, boolean enableReward, String requestId, String slotId, String posId, int isShow, final VideoListener videoListener, ErrorListener errorListener) {
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        rewardRequest = new WindRewardAdRequest(slotId, "", null);
        // The listener is set on the shared video instance before loadAd, so callbacks for this
        // load carry this call's requestId, posId, isShow and reward flag.
        windRewardedVideoAd.setWindRewardedVideoAdListener(new SigmobRewardListener(this, activity, errorListener, requestId, posId, isShow, videoListener, enableReward));
        TrackReporter.trackEvent("http://track.adserver.example/track/event/request", activity, requestId, posId, 4, "sigmob");
        windRewardedVideoAd.loadAd(rewardRequest);
    }

    public void initSdk(Context context, String appId, String appSecret) {
        WindAdOptions windAdOptions = new WindAdOptions(appId, appSecret);
        WindAds.sharedAds().startWithOptions(context, windAdOptions);
        Logger.info("osetInit", "初始化sigmob完成");
    }

    public boolean isFileProviderConfigured(Context context, File file) {
        boolean isConfigured = false;
        try {
            // Returns true only when getUriForFile accepts the authority made from the package
            // name plus ".sigprovider", e.g. com.example.app.sigprovider. Any exception yields
            // false and an error log line.
            SigmobFileProvider.getUriForFile(context, context.getPackageName() + ".sigprovider", file);
            isConfigured = true;
        } catch (Exception e) {
            isConfigured = false;
            Logger.error("initError", "请检查sigmob需要配置的sigprovider是否正确");
        }
        return isConfigured;
    }


}
