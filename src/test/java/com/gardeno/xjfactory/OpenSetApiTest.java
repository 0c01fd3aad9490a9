/*
 * Calls the OpenSetAPI banner, interstitial and reward video classes the way the game script does,
 * after Game.start, and checks the views shown, the error log and the scripts passed back to the
 * game. Each position name such as oset_reward picks a slot. failNextLoad on a platform class
 * makes that class's next load fail, so failing every platform a slot uses drives the no-ad path.
 * A nested shadow replaces the video's show to play the skip path.
 */
package com.gardeno.xjfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.gardeno.xjfactory.OpenSetAPI.BannerAd;
import com.gardeno.xjfactory.OpenSetAPI.InterstitialAd;
import com.gardeno.xjfactory.OpenSetAPI.RewardVideoAd;
import com.mintegral.msdk.MIntegralSDK;
import com.od.OpenDsp;
import com.od.reward.ODRewardVideo;
import com.od.util.ODVideoListener;
import com.shenshi.sdk.AdxAd;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;

/** The OpenSet ad classes (positions from assets/oset_config.json), called as the game script calls them. */
@RunWith(RobolectricTestRunner.class)
public class OpenSetApiTest {

    @Test
    public void bannerShowsInBannerContainerAndHides() {
        AppActivity activity = Game.start();
        BannerAd.loadBanner("oset_banner");
        Game.idle();
        View container = activity.findViewById(R.id.banner_container);
        // A shown ad puts a view with the text AD under the container.
        assertNotNull(Game.text(container, "AD"));

        BannerAd.hideBanner();
        // Hiding sets the whole container to GONE.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void interstitialShowsAndAnErrorIsLogged() {
        AppActivity activity = Game.start();
        InterstitialAd.loadInsertAd("oset_insert");
        Game.idle();
        assertNotNull(Game.text(activity.getWindow().getDecorView(), "AD"));

        // All three platforms the interstitial uses fail their next load.
        OpenDsp.failNextLoad(1, "no ad");
        MIntegralSDK.failNextLoad(2, "no ad");
        AdxAd.failNextLoad(3, "no ad");
        InterstitialAd.loadInsertAd("oset_insert");
        Game.idle();
        // With no platform returning an ad, the error is logged under tag openseterror with code
        // 70001 and the slot name.
        assertEquals("code:70001----message:没有平台返回插屏广告:oset_insert",
                ShadowLog.getLogsForTag("openseterror").get(0).msg);
    }

    @Test
    public void rewardVideoShowsOnLoadAndTheGameGetsFinishAfterTheEnd() throws Exception {
        Game.start();
        RewardVideoAd.loadRewardVideo("oset_reward");
        // The video is shown once it has loaded and plays to its end, after which the game gets
        // VideoAdFinish.
        assertEquals("window.AdMrg.VideoAdFinish();", Game.script("window.AdMrg.Video"));
    }

    @Test
    public void rewardVideoErrorTellsTheGame() throws Exception {
        Game.start();
        OpenDsp.failNextLoad(1, "no ad");
        MIntegralSDK.failNextLoad(2, "no ad");
        // The reward slot uses four platforms, so each one is made to fail.
        WindAds.failNextLoad(3, "no ad");
        AdxAd.failNextLoad(4, "no ad");
        RewardVideoAd.loadRewardVideo("oset_reward");
        assertEquals("window.AdMrg.VideoAdFail(\"没有平台返回激励视频:oset_reward\")", Game.script("window.AdMrg.Video"));
    }

    /** The stand-in video always plays to its end; this one is skipped by the user and closed. */
    @Implements(ODRewardVideo.class)
    public static class ShadowSkippedVideo {
        @RealObject
        private ODRewardVideo real;

        @Implementation
        protected void showAd(Activity activity) {
            // The listener is read from the real object's field loaded, where the load left it.
            ODVideoListener listener = ReflectionHelpers.getField(real, "loaded");
            // Show, skip, then close: a video closed without reaching its end.
            listener.onShow();
            listener.onVideoSkip();
            listener.onClose();
        }
    }

    @Test
    @Config(shadows = ShadowSkippedVideo.class, instrumentedPackages = "com.od.reward")
    public void rewardVideoClosedBeforeItsEndTellsTheGameItFailed() throws Exception {
        Game.start();
        RewardVideoAd.loadRewardVideo("oset_reward");
        assertEquals("window.AdMrg.VideoAdFail(\"广告未播放完毕，无法获得奖励\")", Game.script("window.AdMrg.Video"));
    }
}
