package app.ad;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Forwards video events of the full-screen ad. It keeps the controller's fullScreenCode up to
 * date, and onADClosed reports that code.
 */
public class InterstitialMediaListener implements UnifiedInterstitialMediaListener {
    public final InterstitialListener interstitialListener;

    public InterstitialMediaListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoComplete() {
        // 0 marks a finished video, so a following close reports 0.
        AdController.setFullScreenCode(this.interstitialListener.controller, 0);
        AdLog.logError("ad_fullscreen", "--onVideoComplete");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoError(AdError error) {
        AdLog.logError("ad_fullscreen", "--onVideoError");
        // Video errors always reach the callback, even for preloaded ads, because this listener
        // does not check preloadOnly.
        if (error != null) {
            this.interstitialListener.callback.onError2(error.getErrorCode(), AdController.readErrorMessage(this.interstitialListener.controller, error.getErrorCode(), error.getErrorMsg()));
        } else {
            this.interstitialListener.callback.onError2(-6, AdController.readErrorMessage(this.interstitialListener.controller, -6, "unknown error"));
        }
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoInit() {
        AdLog.logError("ad_fullscreen", "--onVideoInit");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoLoading() {
        AdLog.logError("ad_fullscreen", "--onVideoLoading");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoPageClose() {
        AdLog.logError("ad_fullscreen", "--onVideoPageClose");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoPageOpen() {
        AdLog.logError("ad_fullscreen", "--onVideoPageOpen");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoPause() {
        AdLog.logError("ad_fullscreen", "--onVideoPause");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoReady(long duration) {
        AdLog.logError("ad_fullscreen", "--onVideoReady");
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoStart() {
        // Reset on start, so closing before completion reports -1.
        AdController.setFullScreenCode(this.interstitialListener.controller, -1);
        AdLog.logError("ad_fullscreen", "--onVideoStart");
        this.interstitialListener.callback.onShow(this.interstitialListener.tag);
    }
}
