/*
 * Initializes the SDK and starts splash, banner, interstitial and reward video loads through one
 * shared instance. Each load method builds the ad object, attaches callbacks that carry the
 * request id, pos id and listeners, sends a request tracking event, and then starts the load. The
 * type number is 0 for splash, 1 for banner, 2 for interstitial and 4 for reward video. The latest
 * banner and reward ad sit in fields that each new load replaces, and callbacks read them back
 * through the static getters.
 */
package com.kc.openset.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kc.openset.OSETListener;
import com.kc.openset.VideoListener;
import com.kc.openset.net.TrackReporter;
import com.kc.openset.sdk.ErrorListener;
import com.kc.openset.util.Logger;
import com.kc.openset.util.ResourceUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.base.utils.MTGFileProvider;
import com.mintegral.msdk.out.b_2;
import com.mintegral.msdk.out.g;
import com.mintegral.msdk.out.h;
import com.mintegral.msdk.out.i;
import com.mintegral.msdk.out.j;
import com.mintegral.msdk.out.k;

import java.io.File;
import java.util.HashMap;

public class MintegralAdapter {

    public static MintegralAdapter instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards. Because the
     * method is synchronized, concurrent first calls cannot build two instances.
     */
    public synchronized static MintegralAdapter getInstance() {
        if (instance == null) {
            synchronized (MintegralAdapter.class) {
                if (instance == null) {
                    instance = new MintegralAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Holds only the latest loadRewardVideo result; showRewardVideo and RewardVideoRewardTask both
     * read it, so a newer load replaces the object seen by an older load's reward task.
     */
    public j rewardAd;
    /**
     * Holds only the latest loadBanner result; BannerCallback reads it when the load succeeds or
     * the banner is dismissed.
     */
    public h bannerView;

    public void loadSplash(final Activity context, String posId, String requestId, ViewGroup container, String placementId, String unitId, OSETListener osetListener, ErrorListener errorListener) {
        // 开屏广告布局
        View splashView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("oset_view_splash_empty"), null);
        ViewGroup zoomOutView = splashView.findViewById(ResourceUtil.getViewId("splash_empty"));
        // The same view that is passed to splashAd.a at the end is placed in the container first.
        container.addView(zoomOutView);
        k splashAd = new k(placementId, unitId, true, 2);
        splashAd.a(2L);
        //请求
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request", context, requestId, posId, 0, "huiliang");
        // Both callbacks get the same requestId and posId, so the splash and full-screen reports
        // for one load share them.
        splashAd.a(new SplashCallback(this, context, requestId, posId, splashAd, errorListener));
        splashAd.a(new FullScreenCallback(this, context, requestId, posId, osetListener, errorListener, splashAd));
        splashAd.a(zoomOutView);
    }


    public void loadBanner(final Activity context, String posId, String requestId, String placementId, String unitId, ViewGroup bannerContainer, OSETListener osetListener, ErrorListener errorListener) {
        // The previous banner gets b() before the field is overwritten, because after that no
        // reference to it remains here.
        if (bannerView != null) {
            bannerView.b();
        }
        bannerView = new h(context);
        int width = bannerContainer.getWidth();
        // The height is a sixth of the container width, so a 720-pixel-wide container gives 720 x
        // 120. The container must already be laid out: getWidth returns 0 before layout, and both
        // sizes would then be 0.
        int height = bannerContainer.getWidth() / 6;
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        b_2 bannerSize = new b_2(4, width, height);
        //设置广告位id
        bannerView.a(bannerSize, placementId, unitId);
        //是否打开关闭按钮
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setBannerAdListener(new BannerCallback(this, context, requestId, posId, errorListener, bannerContainer, osetListener));


        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request", context, requestId, posId, 1, "huiliang");

        bannerView.a();


    }

    public void loadInterstitial(final Activity context, String posId, String requestId, String placementId, String unitId, OSETListener osetListener, ErrorListener errorListener) {
        HashMap<String, Object> localMap = new HashMap<>();
        localMap.put(com.mintegral.msdk.a_2.B, placementId);
        localMap.put("unit_id", unitId);
        // Each call builds a new interstitial object; the adapter does not store it, and only the
        // callback's ad field holds it.
        final i interstitialAd = new i(context, localMap);
        interstitialAd.a(new InterstitialCallback(this, context, requestId, posId, osetListener, errorListener, interstitialAd));

        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request", context, requestId, posId, 2, "huiliang");
        interstitialAd.a();
    }


    public void loadRewardVideo(final Activity context, final boolean automationReporting, String requestId, final String placementId,
                                String unitId,
                                String posId, final int mode, final VideoListener videoListener, final ErrorListener errorListener) {
        rewardAd = new j(context, placementId, unitId);
        rewardAd.a("确认关闭?", "主人您舍得离开我吗", "离开", "不离开");
        rewardAd.a(new RewardVideoCallback(this, context, errorListener, requestId, posId, mode, videoListener, automationReporting));
        // The callback carries the request id and pos id, and every reward task reports with them.
        TrackReporter.trackEvent("http://track.adtrack.example/track/event/request", context, requestId, posId, 4, "huiliang");
        rewardAd.a();

    }

    public void initSdk(Context application, String appId, String appKey) {

        MIntegralSDK sdk = g.a();
        sdk.a(sdk.a(appId, appKey), application);


    }

    public boolean checkFileProvider(Context context, File file) {
        try {
            // With the package name com.example.app, the authority is
            // com.example.app.mtgFileProvider. Any exception from the lookup is logged and
            // reported as false.
            MTGFileProvider.getUriForFile(context, context.getPackageName() + ".mtgFileProvider", file);
        } catch (Exception e) {
            Logger.error("initError", "请检查huiliang需要配置的mtgFileProvider是否正确");
            return false;
        }
        return true;
    }

    public void showRewardVideo() {
        // Before any loadRewardVideo call, rewardAd is null and nothing happens; a("1") runs only
        // when b() on the ad returns true.
        if (rewardAd != null && rewardAd.b()) {
            rewardAd.a("1");
        }
    }

    public static h getBannerView(MintegralAdapter adapter) {
        return adapter.bannerView;
    }

    public static j getRewardAd(MintegralAdapter adapter) {
        return adapter.rewardAd;
    }

}
