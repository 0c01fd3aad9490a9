/*
 * Adapts the AdxAd SDK for interstitial and rewarded-video ads. Each load tracks a request event,
 * creates a fresh AdxAd for the ad unit, and attaches anonymous listeners that capture the
 * caller's activity, ids and listeners. It then sets display mode 0 and calls loadAd. The
 * listeners turn SDK callbacks into tracking events (impression, click, close, errors) and into
 * calls on the caller's OSETListener, VideoListener or ErrorListener, while many callbacks only
 * write a debug log. Nothing per-request is stored on the adapter.
 */
package com.kc.openset.adapter;

import android.app.Activity;
import android.util.Log;

import com.kc.openset.OSETListener;
import com.kc.openset.VideoListener;
import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.RewardTokenUtil;
import com.kc.openset.sdk.ErrorListener;
import com.shenshi.sdk.AdxAd;
import com.shenshi.sdk.AdxAdListener;
import com.shenshi.sdk.AdxVideoListener;
import com.shenshi.sdk.video.VideoInfo;

public class XinyiAdapter {
    public static XinyiAdapter instance;

    /**
     * Creates the instance on the first call and reuses it after that. It holds no per-request
     * fields.
     */
    public static XinyiAdapter getInstance() {
        if (instance == null) {
            instance = new XinyiAdapter();
        }
        return instance;
    }

    public void loadInterstitialAd(final Activity activity, final String posId, final String requestId, String adUnitId, final OSETListener listener, final ErrorListener errorListener) {
        TrackReporter.trackEvent("http://track.adserver.example/track/event/request", activity, requestId, posId, 2, "xinyi");

        // A new AdxAd is built for each call and not stored on the adapter. Its listener captures
        // this call's arguments, which is why those parameters are final.
        AdxAd mAdxSplashAd = new AdxAd(adUnitId, 0);
        mAdxSplashAd.setAdListener(new AdxAdListener() {

            @Override
            public void onImpressionFinished() {
                // The caller gets onShow when the SDK reports that the impression finished, and
                // the impression event is tracked right after.
                listener.onShow();

                TrackReporter.trackEvent("http://track.adserver.example/track/event/imp", activity, requestId, posId, 2, "xinyi");
                Log.e("aaaaaa","---onImpressionFinished");
            }

            @Override
            public void onImpressionReceivedError(int code, String msg) {
                // The SDK's int code is tracked as text, e.g. 5 becomes "5", and the message is
                // dropped.
                TrackReporter.trackError("http://track.adserver.example/error/log", activity, requestId, posId, 2, "xinyi", "" + code);
                errorListener.onError();
                Log.e("aaaaaa","---onImpressionReceivedError");
            }

            @Override
            public void onFailedToLoad(Exception e) {
                // For interstitials a load failure goes only to errorListener and the log, with no
                // tracked error event. The reward path tracks the exception message instead.
                errorListener.onError();
                Log.e("showInsertError", "code:X--message:" + e.getMessage());
            }

            @Override
            public void onImpressionFailed() {
                errorListener.onError();
                // This callback has no code, so the literal string onImpressionFailed is tracked
                // as its error value.
                TrackReporter.trackError("http://track.adserver.example/error/log", activity, requestId, posId, 2, "xinyi", "onImpressionFailed");
                Log.e("aaaaaa","---onImpressionFailed");
            }

            @Override
            public void onRendered() {
                Log.e("aaaaaa","---onRendered");
            }


            @Override
            public void onLoaded() {
                // request_success is tracked when the interstitial loads. The caller gets no load
                // callback, only onShow once an impression finishes.
                TrackReporter.trackEvent("http://track.adserver.example/track/event/request_success", activity, requestId, posId, 2, "xinyi");
            }

            @Override
            public void onOpened() {
                Log.e("aaaaaa","---onOpened");
            }

            @Override
            public void onClicked() {
                TrackReporter.trackEvent("http://track.adserver.example/track/event/click", activity, requestId, posId, 2, "xinyi");
                listener.onClick();
                Log.e("aaaaaa","---onClicked");
            }

            @Override
            public void onLeftApplication() {
                Log.e("aaaaaa","---onLeftApplication");
            }

            @Override
            public void onClosed() {
                TrackReporter.trackEvent("http://track.adserver.example/track/event/close", activity, requestId, posId, 2, "xinyi");
                listener.onClose();

            }
        });
        mAdxSplashAd.setDisplayMode(0);
        mAdxSplashAd.loadAd();

    }
    public void loadRewardVideoAd(final Activity activity, final boolean enableReward, final String requestId, String adUnitId, final String posId, int showVideo, final VideoListener videoListener, final ErrorListener errorListener) {

        TrackReporter.trackEvent("http://track.adserver.example/track/event/request", activity, requestId, posId, 4, "xinyi");
        // The second constructor argument is 2 here and 0 for interstitials. Otherwise setup
        // mirrors the interstitial path, with VideoListener in place of OSETListener and an extra
        // AdxVideoListener for playback.
        AdxAd mAdxSplashAd = new AdxAd(adUnitId, 2);
        mAdxSplashAd.setAdListener(new AdxAdListener() {
            @Override
            public void onRendered() {
                Log.e("aaaaaa","---onRendered");
            }

            @Override
            public void onImpressionFinished() {
                // onShow comes from this impression callback, while onVideoStart comes separately
                // from the AdxVideoListener, so the SDK decides their relative order.
                videoListener.onShow();
                TrackReporter.trackEvent("http://track.adserver.example/track/event/imp", activity, requestId, posId, 4, "xinyi");
                Log.e("aaaaaa","---onImpressionFinished");
            }

            @Override
            public void onImpressionReceivedError(int code, String msg) {
                // Matches the interstitial handler: the code is tracked as text before
                // errorListener is told.
                TrackReporter.trackError("http://track.adserver.example/error/log", activity, requestId, posId, 4, "xinyi", "" + code);
                errorListener.onError();
                Log.e("aaaaaa","---onImpressionReceivedError--code:"+code+"-message:"+msg);
            }

            @Override
            public void onImpressionFailed() {
                TrackReporter.trackError("http://track.adserver.example/error/log", activity, requestId, posId, 4, "xinyi", "onImpressionFailed");
                errorListener.onError();
                Log.e("aaaaaa","---onImpressionFailed");
            }

            @Override
            public void onFailedToLoad(Exception e) {
                // The exception message is the tracked error value here, and then errorListener is
                // told.
                TrackReporter.trackError("http://track.adserver.example/error/log", activity, requestId, posId, 4, "xinyi", e.getMessage());
                errorListener.onError();
                Log.e("aaaaaa","---onFailedToLoad--"+e.getMessage());
            }

            @Override
            public void onLoaded() {
                // For reward videos a load is only logged. No request_success event is tracked and
                // the caller gets no onLoad.
                Log.e("aaaaaa","---onLoaded");
            }

            @Override
            public void onOpened() {
                Log.e("aaaaaa","---onOpened");
            }

            @Override
            public void onClicked() {
                TrackReporter.trackEvent("http://track.adserver.example/track/event/click", activity, requestId, posId, 4, "xinyi");
                videoListener.onClick();
                Log.e("aaaaaa","---onClicked");
            }

            @Override
            public void onLeftApplication() {
                Log.e("aaaaaa","---onLeftApplication");
            }

            @Override
            public void onClosed() {
                // Reports the close. If enableReward is set, it reports the reward input again.
                // Then it hands the requestId token to onClose.
                TrackReporter.trackEvent("http://track.adserver.example/track/event/close", activity, requestId, posId, 4, "xinyi");
                if (enableReward) {
                    TrackReporter.sendRewardVerify("http://reward-api.adserver.example/reward/input/", requestId);
                }
                videoListener.onClose(RewardTokenUtil.getToken(requestId));
                Log.e("aaaaaa","---onClosed");
            }
        });

        // Playback callbacks arrive through this second listener. Only start and end reach the
        // caller, and the rest just log.
        mAdxSplashAd.setVideoListener(new AdxVideoListener() {
            @Override
            public void onVideoStart() {
                videoListener.onVideoStart();
                Log.e("aaaaaa","---onVideoStart");
            }

            @Override
            public void onVideoPlay() {
                Log.e("aaaaaa","---onVideoPlay");
            }

            @Override
            public void onVideoPause() {
                Log.e("aaaaaa","---onVideoPause");
            }

            @Override
            public void onVideoEnd() {
                // With enableReward the reward input is sent here and again in onClosed, so a
                // video that plays to the end and is then closed reports it twice.
                if (enableReward) {
                    TrackReporter.sendRewardVerify("http://reward-api.adserver.example/reward/input/", requestId);
                }
                // onVideoEnd receives a token built from requestId by the same RewardTokenUtil
                // call that onClosed uses.
                videoListener.onVideoEnd(RewardTokenUtil.getToken(requestId));
                Log.e("aaaaaa","---onVideoEnd");
            }

            @Override
            public void onVideoError() {
                // Video errors only log and never call errorListener. The caller hears of failures
                // only through the ad listener callbacks above.
                Log.e("aaaaaa","---onVideoError");
            }

            @Override
            public void onVideoBreak() {
                Log.e("aaaaaa","---onVideoBreak");
            }

            @Override
            public void onVideoTimeUpdate(double current, double total) {
                Log.e("aaaaaa","---onVideoTimeUpdate");
            }

            @Override
            public void onVideoVolumeChange(double volume, boolean muted) {
                Log.e("aaaaaa","---onVideoVolumeChange");
            }

            @Override
            public void onVideoLoad(VideoInfo info) {
                Log.e("aaaaaa","---onVideoLoad");
            }
        });
        // Both listeners are attached before loadAd, so callbacks from this load have a listener
        // to reach.
        mAdxSplashAd.setDisplayMode(0);
        mAdxSplashAd.loadAd();

    }
}
