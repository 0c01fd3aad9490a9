/*
 * Listens to the full-screen interstitial that AdController.loadInterstitial creates, in one of
 * two modes. With preloadOnly false, the ad is shown the moment it arrives, and its failure or
 * close is reported to the AdCallback. With preloadOnly true, it only fills the controller's cache
 * fields so showFullScreenAd can show it later, and load failures are not reported. A close of a
 * shown ad reloads as a preload for the same pos id and tag, so the next show can be immediate.
 */
package app.ad;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.api.PageCallback;

public class InterstitialListener implements UnifiedInterstitialADListener {
    public final AdController controller;
    public final String posId;
    public final String tag;
    public final AdController.AdCallback callback;
    public boolean preloadOnly;
    public final int adSize;
    public final PageCallback pageCallback;

    public InterstitialListener(AdController controller, String posId, String tag, AdController.AdCallback callback, boolean preloadOnly, int adSize, PageCallback pageCallback) {
        this.controller = controller;
        this.posId = posId;
        this.tag = tag;
        this.callback = callback;
        this.preloadOnly = preloadOnly;
        this.adSize = adSize;
        this.pageCallback = pageCallback;
    }

    @Override
    public void onADClicked() {
        AdLog.logError("ad_fullscreen", "onADClicked");
    }

    @Override
    public void onADClosed() {
        // After a shown ad closes, reports fullScreenCode and preloads the next ad for the same
        // pos id and tag. Preloaded ads skip this until showFullScreenAd shows them (onADOpened).
        if (!this.preloadOnly) {
            this.callback.onClose(AdController.getFullScreenCode(this.controller), this.tag);
            AdController.loadInterstitialAd(this.controller, this.posId, this.tag, this.adSize, this.callback, this.pageCallback, true);
        }
        AdLog.logError("ad_fullscreen", "onADClosed");
    }

    @Override
    public void onADExposure() {
        AdLog.logError("ad_fullscreen", "onADExposure");
    }

    @Override
    public void onADLeftApplication() {
        AdLog.logError("ad_fullscreen", "onADLeftApplication");
    }

    @Override
    public void onADOpened() {
        AdLog.logError("ad_fullscreen", "onADOpened");
        // A shown preload reports its close like an ad shown at once.
        this.preloadOnly = false;
    }

    @Override
    public void onADReceive() {
        AdLog.logError("ad_fullscreen", "onADReceive");
        // The cache is filled in both modes before anything is shown.
        AdController.setFullScreenReady(this.controller, true);
        AdController.setFullScreenPosId(this.controller, this.posId);
        AdController.setFullScreenTag(this.controller, this.tag);
        // The media listener is attached before showing, so video start and completion update
        // fullScreenCode for the close report.
        AdController.getFullScreenAd(this.controller).setMediaListener(new InterstitialMediaListener(this));
        // Showing at once clears the ready flag and the pos id, so a later showFullScreenAd loads
        // a fresh ad instead of reusing this one.
        if (!this.preloadOnly) {
            AdController.setFullScreenReady(this.controller, false);
            AdController.setFullScreenPosId(this.controller, "");
            AdController.getFullScreenAd(this.controller).showFullScreenAD((Activity) AdController.getContext(this.controller));
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // A failed preload is not reported; the ready flag stays false from loadInterstitial, so
        // the next showFullScreenAd loads a new ad.
        if (!this.preloadOnly) {
            if (AdController.isNoFillError(this.controller, error)) {
                this.callback.onReward(this.tag, 1);
            } else if (error != null) {
                this.callback.onError(error.getErrorCode(), AdController.readErrorMessage(this.controller, error.getErrorCode(), error.getErrorMsg()));
            } else {
                this.callback.onError(-6, AdController.readErrorMessage(this.controller, -6, "unknown error"));
            }
        }
        AdLog.logError("ad_fullscreen", "onNoAD");
    }

    @Override
    public void onVideoCached() {
        AdLog.logError("ad_fullscreen", "onVideoCached");
    }
}
