/*
 * Static controller that shows one unified banner from the QQ ad SDK inside a container passed in
 * at init. All state lives in static fields that init sets, so init must run before loadBannerAd
 * or closeBannerAd, because both dereference activity and container. loadBannerAd posts to the UI
 * thread, tears down any earlier banner and attaches a new UnifiedBannerView to the container
 * before starting its load. closeBannerAd hides the container and destroys the current banner. The
 * one listener instance made in init receives every banner's callbacks, and those callbacks only
 * log.
 */
package com.gardeno.xjfactory.qqads;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.gardeno.xjfactory.AppActivity;

public class QQBannerAd implements UnifiedBannerADListener {
    private static AppActivity activity;
    private static RelativeLayout container;
    private static UnifiedBannerView bannerView;

    private static String TAG = "QQUnifiedBannerAdCtrl";
    /**
     * The single listener handed to every UnifiedBannerView; it stays null until init runs.
     */
    private static QQBannerAd listener;

    // Called by AppActivity before the game script calls loadBannerAd or closeBannerAd.
    public static void init(AppActivity appActivity, RelativeLayout adContainer) {
        activity = appActivity;
        container = adContainer;
        listener = new QQBannerAd();
    }


    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "onNoAD: " + adError);

    }

    @Override
    public void onADReceive() {
        Log.e(TAG, "onADReceive");

    }

    @Override
    public void onADExposure() {
        Log.e(TAG, "onADExposure: ");
    }

    @Override
    public void onADClosed() {
        Log.e(TAG, "onADClosed: ");
    }

    @Override
    public void onADClicked() {
        Log.e(TAG, "onADClicked: ");
    }

    @Override
    public void onADLeftApplication() {
        Log.e(TAG, "onADLeftApplication: ");
    }

    @Override
    public void onADOpenOverlay() {
        Log.e(TAG, "onADOpenOverlay: ");
    }

    @Override
    public void onADCloseOverlay() {
        Log.e(TAG, "onADCloseOverlay: ");
    }

    public static void loadBannerAd(final String id) {
        // Calling toString here throws NullPointerException if init has not run, before any UI
        // work is posted.
        Log.e(TAG, "activity : " + activity.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.VISIBLE);
                // Removing the old view first keeps at most one banner in the container, so a
                // second load without a close replaces the first banner.
                if (bannerView != null) {
                    bannerView.destroy();
                    container.removeView(bannerView);
                }
                Log.e(TAG, "LoadBannerAd: " + id);
                // The new view is added to the container before loadAD is called, so it is already
                // in the layout while it loads.
                bannerView = new UnifiedBannerView(activity, id, listener);
                container.addView(bannerView);
                bannerView.loadAD();
            }
        });

    }


    /**
     * Hides the container and destroys the banner. bannerView still holds the destroyed view, so
     * the next loadBannerAd destroys it again and removes it before replacing it.
     */
    public static void closeBannerAd() {
        Log.e(TAG, "CloseBannerAd " + Thread.currentThread().getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "CloseBannerAd " + Thread.currentThread().getId());
                container.setVisibility(View.GONE);
                if (bannerView != null) {
                    bannerView.destroy();
                }
            }
        });

    }
}
