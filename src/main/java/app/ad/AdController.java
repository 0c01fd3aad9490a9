/*
 * Runs banner, splash, page interstitial, full-screen interstitial and reward video ads from the
 * qq.e SDK for a WebView game, and reports outcomes through AdCallback or by calling into the
 * page's JavaScript. The full-screen and reward flows keep a one-ad cache made of a ready flag, a
 * pos id and a tag. A show call uses the cached ad only when all three match; otherwise it loads
 * an ad that is shown as soon as it arrives. After a shown ad closes, a new ad is loaded for the
 * same pos id and tag. Listener classes read and update this shared state through the static
 * accessors at the end of the class. Any error message can be replaced through a SharedPreferences
 * key of the form error_<code>.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.GameLibrary;
import com.xiaowanzi.gamelibrary.activity.SplashActivity;
import com.xiaowanzi.gamelibrary.api.PageCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AdController {
    public Context context;
    public FrameLayout container;
    public WebView webView;
    public UnifiedBannerView bannerView;
    public SharedPreferences prefs;
    /**
     * Page interstitial from loadFullScreenAd, kept separate from fullScreenAd, so loading one
     * kind never closes the other.
     */
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Marks a preloaded reward video as usable; showRewardVideo shows the cached ad only while
     * this is true and the cached pos id and tag equal the requested ones.
     */
    public boolean rewardReady;
    public String cachedRewardPosId = "";
    /**
     * Completion code passed to onClose: reset to -1 on each load and on show, and set to 0 by
     * onVideoComplete.
     */
    public int rewardVideoCode = -1;
    public String cachedRewardTag = "";
    public String fullScreenPosId = "";
    public RewardVideoAD rewardVideoAd;
    public String fullScreenTag = "";
    public UnifiedInterstitialAD fullScreenAd;
    /**
     * Same cache rule as the reward fields, for fullScreenAd: InterstitialListener sets the ready
     * flag, pos id and tag when an ad arrives, and showFullScreenAd checks all three.
     */
    public boolean fullScreenReady;
    /**
     * Completion code for a close of fullScreenAd: -1 after each load, and 0 once
     * InterstitialMediaListener sees the video complete.
     */
    public int fullScreenCode = -1;

    /**
     * Must run after fullScreenAd is assigned, as loadInterstitial does; it turns off muted
     * autoplay and passes 0 for both video duration limits.
     */
    public final void applyInterstitialOption() {
        this.fullScreenAd.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        this.fullScreenAd.setMinVideoDuration(0);
        this.fullScreenAd.setMaxVideoDuration(0);
    }

    /**
     * Needs interstitialAd set first; the SDK's default autoplay policy goes through
     * getNetworkType, so a default of 0 becomes 1 on Wi-Fi and 2 otherwise.
     */
    public final void applyVideoOption() {
        this.interstitialAd.setVideoPlayPolicy(getNetworkType(new VideoOption.Builder().build().getAutoPlayPolicy(), this.context));
    }

    /**
     * Keeps at most one banner: the previous one is taken out of the container and destroyed
     * before the new one for posId is added with the given params. The caller still has to call
     * loadAD on the result.
     */
    public final UnifiedBannerView createBanner(String posId, RelativeLayout.LayoutParams layoutParams) {
        if (this.bannerView != null) {
            this.container.removeView(this.bannerView);
            this.bannerView.destroy();
        }
        this.bannerView = new UnifiedBannerView((Activity) this.context, GameLibrary.AdConfig.getAppId(), posId, new BannerAdListener(this.webView));
        this.container.addView(this.bannerView, layoutParams);
        return this.bannerView;
    }

    /**
     * Closes and destroys any earlier page interstitial, then wires a FullScreenAdListener to the
     * new ad. The ad is handed to the listener after construction because the listener needs it in
     * onADReceive, which can only come after loadAD; loadFullScreenAd makes that call afterwards.
     */
    public final UnifiedInterstitialAD createInterstitial(String posId, AdCallback callback, PageCallback pageCallback) {
        if (this.interstitialAd != null) {
            this.interstitialAd.close();
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
        FullScreenAdListener fullScreenAdListener = new FullScreenAdListener(this.webView);
        this.interstitialAd = new UnifiedInterstitialAD((Activity) this.context, GameLibrary.AdConfig.getAppId(), posId, fullScreenAdListener);
        fullScreenAdListener.setPageCallback(pageCallback);
        fullScreenAdListener.setCallback(callback);
        fullScreenAdListener.setAd(this.interstitialAd);
        return this.interstitialAd;
    }

    /**
     * Lets SharedPreferences override SDK and local messages: the key is error_ followed by the
     * code, so -5 gives error_-5, and defMessage is returned when the key is absent.
     */
    public final String getErrorMessage(int code, String defMessage) {
        return this.context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).getString(String.format("error_%d", code), defMessage);
    }

    /**
     * Callers treat these codes as a granted reward (onReward with count 1) rather than an error.
     * A null error never counts as no-fill.
     */
    public final boolean isNoFillError(AdError error) {
        if (error == null) {
            return false;
        }
        for (Integer errorCode : new ArrayList<Integer>() {
            {
                add(5004);
                add(5005);
                add(5013);
                add(5018);
                add(5019);
                add(5021);
            }
        }) {
            // The Integer from the list is unboxed, so codes are compared by value.
            if (errorCode == error.getErrorCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any previous full-screen ad with a new one for posId, driven by an
     * InterstitialListener. With cacheOnly false the page loading state is set first and the
     * listener shows the ad when it arrives. With cacheOnly true the ad only fills the cache for
     * showFullScreenAd.
     */
    public final void loadInterstitial(final String posId, final String adTag, int adSize, final AdCallback callback, final PageCallback pageCallback, boolean cacheOnly) {
        if (!cacheOnly) {
            pageCallback.setLoading(false, "");
        }
        if (this.fullScreenAd != null) {
            this.fullScreenAd.close();
            this.fullScreenAd.destroy();
            this.fullScreenAd = null;
        }
        this.fullScreenAd = new UnifiedInterstitialAD((Activity) this.context, GameLibrary.AdConfig.getAppId(), posId, new InterstitialListener(this, posId, adTag, callback, cacheOnly, adSize, pageCallback));
        applyInterstitialOption();
        // Clearing the cache fields before loading stops showFullScreenAd from matching an old pos
        // id and tag while the new ad is in flight.
        this.fullScreenReady = false;
        this.fullScreenPosId = "";
        this.fullScreenTag = "";
        this.fullScreenAd.loadFullScreenAD();
        // Resets the completion code, so a close reports -1 unless the video completes.
        this.fullScreenCode = -1;
    }

    /**
     * Loads a reward video and shows it as soon as it arrives, with a listener defined inline that
     * forwards its events to callback. After a close, loadRewardVideo preloads the next ad for the
     * same pos id and tag.
     */
    public final void requestRewardVideo(final String posId, final String tag, int adSize, final AdCallback callback, final PageCallback pageCallback) {
        pageCallback.setLoading(false, "");
        this.rewardVideoAd = new RewardVideoAD(this.context, GameLibrary.AdConfig.getAppId(), posId, new RewardVideoADListener() {
            @Override
            public void onADClick() {
                AdLog.logError("ad_reward", "onADClick");
            }

            @Override
            public void onADClose() {
                // Reports rewardVideoCode, which is 0 when onVideoComplete ran after onADShow
                // reset it, and only then starts the preload.
                callback.onClose(rewardVideoCode, tag);
                AdLog.logError("ad_reward", "onADClose");
                loadRewardVideo(callback, tag, posId);
            }

            @Override
            public void onADExpose() {
                AdLog.logError("ad_reward", "onADExpose");
            }

            @Override
            public void onADLoad() {
                AdLog.logError("ad_reward", "onADLoad");
                rewardReady = true;
                // The ad is shown unless it has already been shown (error -4) or expires within
                // one second (error -5). Example: with expiry at 60000 ms of elapsed realtime and
                // the time now 59500, 59500 < 59000 is false, so -5 is reported.
                if (rewardReady && rewardVideoAd != null) {
                    if (!rewardVideoAd.hasShown()) {
                        if (SystemClock.elapsedRealtime() < rewardVideoAd.getExpireTimestamp() - 1000) {
                            rewardVideoAd.showAD();
                        } else {
                            callback.onError(-5, getErrorMessage(-5, "ad is expire"));
                        }
                    } else {
                        callback.onError(-4, getErrorMessage(-4, "ad is shown"));
                    }
                } else {
                    callback.onReward(tag, 1);
                }
                // The loaded ad counts as used either way, so the ready flag and the cached pos id
                // are cleared.
                rewardReady = false;
                cachedRewardPosId = "";
            }

            @Override
            public void onADShow() {
                rewardVideoCode = -1;
                AdLog.logError("ad_reward", "onADShow");
                callback.onShow(tag);
            }

            @Override
            public void onError(AdError error) {
                AdLog.logError("ad_reward", "onError");
                // Some codes count as a granted reward (see isNoFillError). Other errors go to
                // onError, with the message possibly replaced from prefs, and a null error is
                // reported as -6.
                if (isNoFillError(error)) {
                    callback.onReward(tag, 1);
                } else if (error != null) {
                    callback.onError(error.getErrorCode(), getErrorMessage(error.getErrorCode(), error.getErrorMsg()));
                } else {
                    callback.onError(-6, getErrorMessage(-6, "unknown error"));
                }
            }

            @Override
            public void onReward() {
                AdLog.logError("ad_reward", "onReward");
            }

            @Override
            public void onVideoCached() {
                AdLog.logError("ad_reward", "onVideoCached");
            }

            @Override
            public void onVideoComplete() {
                rewardVideoCode = 0;
                AdLog.logError("ad_reward", "onVideoComplete");
            }
        }, true);
        // Clears the reward cache before loading, so a later showRewardVideo cannot match an
        // earlier ad.
        this.rewardReady = false;
        this.cachedRewardPosId = "";
        this.cachedRewardTag = "";
        this.rewardVideoAd.loadAD();
        this.rewardVideoCode = -1;
    }

    /**
     * Banner and interstitial code here casts context to Activity, so the context passed in must
     * be an Activity.
     */
    public AdController(FrameLayout container, Context context, WebView webView, Activity activity) {
        this.container = container;
        this.context = context;
        this.webView = webView;
        this.prefs = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Destroys the banner and both interstitial ads when they exist.
     */
    public void onDestroy() {
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
        }
        if (this.fullScreenAd != null) {
            this.fullScreenAd.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }

    /**
     * Shows one banner for posId in the container. left and top are fractions of the screen width
     * in px: on a 1080 px screen, left 0.1 gives a 108 px margin. Any top whose int part is -1,
     * such as -1.0 or -1.9, pins the banner to the bottom instead.
     */
    public void showBannerAd(String posId, double left, double top) {
        this.container.removeAllViews();
        this.container.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (DisplayUtils.getScreenWidth() * left);
        if (((int) top) == -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.topMargin = (int) (DisplayUtils.getScreenWidth() * top);
        }
        // Width comes from the banner_width pref in dp and defaults to the screen width in dp; a
        // value of zero or less also falls back to the screen width. Height keeps a 6.4 to 1
        // ratio: 360 dp gives 56.25 dp, which at density 3 is 1080 by 169 px.
        float width = this.prefs.getInt("banner_width", DisplayUtils.pxToDp(DisplayUtils.getScreenWidth()));
        if (width <= 0.0f) {
            width = DisplayUtils.pxToDp(DisplayUtils.getScreenWidth());
        }
        float height = width / 6.4f;
        layoutParams.width = DisplayUtils.dpToPx(width);
        layoutParams.height = DisplayUtils.dpToPx(height);
        this.container.setLayoutParams(layoutParams);
        // The same width and height size both the container and the banner, which sits at 0,0 in it.
        createBanner(posId, new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height)).loadAD();
    }

    /**
     * Starts SplashActivity with the pos id and three extras set to false; cancelOpenAd can later
     * finish it through SplashActivity.current.
     */
    public void openSplashAd(String posId) {
        Intent intent = new Intent(this.context, SplashActivity.class);
        intent.putExtra("pos_id", posId);
        intent.putExtra("need_logo", false);
        intent.putExtra("need_start_demo_list", false);
        intent.putExtra("custom_skip_btn", false);
        this.context.startActivity(intent);
    }

    /**
     * Builds the page interstitial, applies the network-based video policy and loads it.
     * FullScreenAdListener shows the ad when it arrives and hides the loading state.
     */
    public void loadFullScreenAd(String posId, AdCallback callback, PageCallback pageCallback) {
        this.interstitialAd = createInterstitial(posId, callback, pageCallback);
        applyVideoOption();
        this.interstitialAd.loadAD();
        pageCallback.setLoading(false, "");
    }

    /**
     * Preloads a reward video for posId and tag with a RewardAdListener, clearing the cache before
     * the load and the completion code after it.
     */
    public void loadRewardVideo(final AdCallback callback, final String tag, final String posId) {
        this.rewardVideoAd = new RewardVideoAD(this.context, GameLibrary.AdConfig.getAppId(), posId, new RewardAdListener(this, posId, tag, callback), true);
        this.rewardReady = false;
        this.cachedRewardPosId = "";
        this.cachedRewardTag = "";
        this.rewardVideoAd.loadAD();
        this.rewardVideoCode = -1;
    }

    /**
     * Shows the cached full-screen ad only when it is ready and was loaded for the same pos id and
     * tag; otherwise it loads an ad that is shown on arrival. The cache is cleared before showing,
     * so a second call cannot show the same ad.
     */
    public void showFullScreenAd(String posId, String tag, int adSize, AdCallback callback, PageCallback pageCallback) {
        if (!this.fullScreenReady || this.fullScreenAd == null || !this.fullScreenPosId.equals(posId) || !this.fullScreenTag.equals(tag)) {
            loadInterstitial(posId, tag, adSize, callback, pageCallback, false);
            return;
        }
        this.fullScreenReady = false;
        this.fullScreenPosId = "";
        this.fullScreenTag = "";
        this.fullScreenAd.showFullScreenAD((Activity) this.context);
    }

    /**
     * Unlike hide, this destroys the banner, so resumeBanner can only show an empty container
     * afterwards.
     */
    public void hideBanner() {
        this.container.setVisibility(View.GONE);
        this.container.removeAllViews();
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
        }
    }

    /**
     * Only hides the container; the banner stays loaded for resumeBanner.
     */
    public void hide() {
        this.container.setVisibility(View.GONE);
    }

    /**
     * Shows the banner that hide kept.
     */
    public void resumeBanner() {
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the splash that openSplashAd opened, if it still shows.
     */
    public void cancelOpenAd() {
        if (SplashActivity.current != null) {
            SplashActivity.current.finish();
        }
    }

    /**
     * Closes the page interstitial that loadFullScreenAd showed.
     */
    public void closePageAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.close();
        }
    }

    /**
     * Uses the cached reward video only if it is ready, matches both pos id and tag, has not been
     * shown and is more than one second from expiry. If any check fails, requestRewardVideo loads
     * a new ad and shows it on arrival.
     */
    public void showRewardVideo(String posId, String tag, int adSize, AdCallback callback, PageCallback pageCallback) {
        if (!this.rewardReady || this.rewardVideoAd == null || !this.cachedRewardPosId.equals(posId) || !this.cachedRewardTag.equals(tag) || this.rewardVideoAd.hasShown() || SystemClock.elapsedRealtime() >= this.rewardVideoAd.getExpireTimestamp() - 1000) {
            requestRewardVideo(posId, tag, adSize, callback, pageCallback);
            return;
        }
        this.rewardReady = false;
        this.cachedRewardPosId = "";
        this.cachedRewardTag = "";
        this.rewardVideoAd.showAD();
    }

    /**
     * A policy of 1 or 2 is returned unchanged. A policy of 0 becomes 1 when Wi-Fi is connected,
     * and 2 otherwise. Any other value gives 0.
     */
    public static int getNetworkType(int defaultType, Context context) {
        if (defaultType == 1) {
            return 1;
        }
        if (defaultType == 0) {
            // A null Wi-Fi NetworkInfo counts as not connected.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (networkInfo == null || !networkInfo.isConnected()) ? 2 : 1;
        } else if (defaultType == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * These static accessors let the listener classes read and write the controller's cache and
     * completion fields; each setter returns the value it stores.
     */
    public static int getRewardVideoCode(AdController controller) {
        return controller.rewardVideoCode;
    }

    public static int setRewardVideoCode(AdController controller, int code) {
        controller.rewardVideoCode = code;
        return code;
    }

    public static String readErrorMessage(AdController controller, int code, String defMessage) {
        return controller.getErrorMessage(code, defMessage);
    }

    public static String setCachedRewardPosId(AdController controller, String posId) {
        controller.cachedRewardPosId = posId;
        return posId;
    }

    public static void loadInterstitialAd(AdController controller, String posId, String adTag, int adSize, AdCallback callback, PageCallback pageCallback, boolean cacheOnly) {
        controller.loadInterstitial(posId, adTag, adSize, callback, pageCallback, cacheOnly);
    }

    public static boolean isNoFillError(AdController controller, AdError error) {
        return controller.isNoFillError(error);
    }

    public static boolean setRewardReady(AdController controller, boolean ready) {
        controller.rewardReady = ready;
        return ready;
    }

    public static int setFullScreenCode(AdController controller, int code) {
        controller.fullScreenCode = code;
        return code;
    }

    public static String setCachedRewardTag(AdController controller, String tag) {
        controller.cachedRewardTag = tag;
        return tag;
    }

    public static boolean isRewardReady(AdController controller) {
        return controller.rewardReady;
    }

    public static boolean setFullScreenReady(AdController controller, boolean ready) {
        controller.fullScreenReady = ready;
        return ready;
    }

    public static RewardVideoAD getRewardVideoAd(AdController controller) {
        return controller.rewardVideoAd;
    }

    public static String setFullScreenPosId(AdController controller, String posId) {
        controller.fullScreenPosId = posId;
        return posId;
    }

    public static UnifiedInterstitialAD getFullScreenAd(AdController controller) {
        return controller.fullScreenAd;
    }

    public static String setFullScreenTag(AdController controller, String tag) {
        controller.fullScreenTag = tag;
        return tag;
    }

    public static Context getContext(AdController controller) {
        return controller.context;
    }

    public static int getFullScreenCode(AdController controller) {
        return controller.fullScreenCode;
    }

    /**
     * onClose receives the completion code (0 after a finished video, -1 otherwise) and the tag.
     * onReward receives the tag and a count.
     */
    public interface AdCallback {
        /**
         * code is either an SDK error code or a local one: -4 for a reward video already shown, -5
         * for one near expiry, and -6 when no error object came.
         */
        void onError(int code, String message);

        void onShow(String tag);

        void onReward(String tag, int count);

        void onClose(int code, String tag);
    }

    /**
     * Calls the page's natvieCallJs function with method and the JSON of data, each in single
     * quotes. Example: pageAdClose with code 0 gives
     * javascript:natvieCallJs('pageAdClose','{"code":0}').
     */
    public static void callJs(String method, HashMap<String, Object> data, WebView webView, Gson gson) {
        webView.loadUrl(String.format("javascript:natvieCallJs('%s','%s')", method, gson.toJson(data)));
    }
}
