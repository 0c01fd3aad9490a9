/*
 * Tracks video playback of a full-screen interstitial for its InterstitialListener. Video start
 * resets the controller's fullScreenCode to -1 and reports onShow with the listener's tag. Video
 * completion sets the code to 0, so the close reported later carries 0 after a finished video.
 * Video errors reach the AdCallback as onError, with messages that the error_ prefs keys can
 * replace, and the other events only log.
 */
package app.ad;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class InterstitialMediaListener implements UnifiedInterstitialMediaListener {
    public final InterstitialListener interstitialListener;

    public InterstitialMediaListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    @Override
    public void onVideoComplete() {
        AdController.setFullScreenCode(this.interstitialListener.controller, 0);
        AdLog.logError("ad_fullscreen", "--onVideoComplete");
    }

    @Override
    public void onVideoError(AdError error) {
        AdLog.logError("ad_fullscreen", "--onVideoError");
        if (error != null) {
            // The SDK message is the fallback when no error_<code> pref exists; a null error is
            // reported as -6.
            this.interstitialListener.callback.onError(error.getErrorCode(), AdController.readErrorMessage(this.interstitialListener.controller, error.getErrorCode(), error.getErrorMsg()));
        } else {
            this.interstitialListener.callback.onError(-6, AdController.readErrorMessage(this.interstitialListener.controller, -6, "unknown error"));
        }
    }

    @Override
    public void onVideoInit() {
        AdLog.logError("ad_fullscreen", "--onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        AdLog.logError("ad_fullscreen", "--onVideoLoading");
    }

    @Override
    public void onVideoPageClose() {
        AdLog.logError("ad_fullscreen", "--onVideoPageClose");
    }

    @Override
    public void onVideoPageOpen() {
        AdLog.logError("ad_fullscreen", "--onVideoPageOpen");
    }

    @Override
    public void onVideoPause() {
        AdLog.logError("ad_fullscreen", "--onVideoPause");
    }

    @Override
    public void onVideoReady(long duration) {
        AdLog.logError("ad_fullscreen", "--onVideoReady");
    }

    @Override
    public void onVideoStart() {
        // Because the code is reset at each start, a video that restarts reports 0 only if it
        // completes again.
        AdController.setFullScreenCode(this.interstitialListener.controller, -1);
        AdLog.logError("ad_fullscreen", "--onVideoStart");
        this.interstitialListener.callback.onShow(this.interstitialListener.tag);
    }
}
