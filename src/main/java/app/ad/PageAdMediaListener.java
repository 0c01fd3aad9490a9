package app.ad;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.api.PageCallback;

/**
 * Video events of a page interstitial (pattern type 2): a video error reaches the callback.
 */
public class PageAdMediaListener implements UnifiedInterstitialMediaListener {
    public final AdController.AdCallback callback;
    public final PageCallback pageCallback;

    public PageAdMediaListener(AdController.AdCallback callback, PageCallback pageCallback) {
        this.callback = callback;
        this.pageCallback = pageCallback;
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady(long duration) {
    }

    @Override
    public void onVideoStart() {
        AdLog.logError("ad_page", "--onVideoStart");
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoComplete() {
        AdLog.logError("ad_page", "--onVideoComplete");
    }

    @Override
    public void onVideoError(AdError error) {
        AdLog.logError("ad_page", "--onVideoError");
        this.pageCallback.hideLoading();
        this.callback.onError(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPageClose() {
    }
}
