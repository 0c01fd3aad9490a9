/*
 * Handles the page interstitial built by AdController.createInterstitial. When the ad arrives, it
 * hides the page loading indicator and shows the ad at once. When the ad closes, it tells the page
 * through callJs with pageAdClose and code 0, and a failed load goes to the AdCallback's onError.
 * All three setters must run before the ad loads, because onADReceive and onNoAD use the ad, the
 * page callback and the callback.
 */
package app.ad;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.api.PageCallback;

import java.util.HashMap;

public class FullScreenAdListener implements UnifiedInterstitialADListener {
    public AdController.AdCallback callback;
    public PageCallback pageCallback;
    public WebView webView;
    public UnifiedInterstitialAD ad;

    public FullScreenAdListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADClosed() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", 0);
        AdController.callJs("pageAdClose", data, this.webView, new Gson());
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADReceive() {
        // For pattern type 2, a PageAdMediaListener built from the callback and page callback is
        // attached before the ad is shown.
        if (this.ad.getAdPatternType() == 2) {
            this.ad.setMediaListener(new PageAdMediaListener(this.callback, this.pageCallback));
        }
        this.pageCallback.hideLoading();
        this.ad.show();
    }

    @Override
    public void onNoAD(AdError error) {
        this.pageCallback.hideLoading();
        if (error != null) {
            // The SDK's own message is passed through as is; only the null case looks up a prefs
            // override.
            this.callback.onError(error.getErrorCode(), error.getErrorMsg());
        } else {
            this.callback.onError(-6, getErrorMessage(-6, "unknown error"));
        }
    }

    @Override
    public void onVideoCached() {
    }

    public final String getErrorMessage(int code, String defMessage) {
        // Reads the same error_<code> prefs keys as AdController, through the page callback's
        // context.
        return this.pageCallback.getContext().getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).getString(String.format("error_%d", code), defMessage);
    }

    public void setCallback(AdController.AdCallback callback) {
        this.callback = callback;
    }

    public void setAd(UnifiedInterstitialAD ad) {
        this.ad = ad;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }
}
