package app.ad;

import android.webkit.WebView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * Logs the banner's events (when GameLibrary.debug is set).
 */
public class BannerAdListener implements UnifiedBannerADListener {
    public WebView webView;

    public BannerAdListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onNoAD(AdError adError) {
        AdLog.logError("ad_banner", "onNoAD " + adError.getErrorCode() + " " + adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        AdLog.logError("ad_banner", "onADReceive");
    }

    @Override
    public void onADExposure() {
        AdLog.logError("ad_banner", "onADExposure");
    }

    @Override
    public void onADClosed() {
        AdLog.logError("ad_banner", "onADClosed");
    }

    @Override
    public void onADClicked() {
        AdLog.logError("ad_banner", "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        AdLog.logError("ad_banner", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }
}
