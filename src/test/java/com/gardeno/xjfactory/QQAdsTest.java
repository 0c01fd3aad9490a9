/*
 * Drives the QQ banner, interstitial and reward video entry points the way the game script calls
 * them after Game.start brings up AppActivity. Each test checks what is left on screen, the
 * scripts sent back to the game, or the latest toast. Game.idle runs queued main-looper work
 * between a load and a view check. The reward video checks need no idle, because the finish or
 * fail script is already recorded when loadAd returns.
 */
package com.gardeno.xjfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RelativeLayout;

import com.gardeno.xjfactory.qqads.QQBannerAd;
import com.gardeno.xjfactory.qqads.QQInterstitialAd;
import com.gardeno.xjfactory.qqads.QQRewardVideoAd;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The GDT (QQ) ad classes, called as the game script calls them once AppActivity runs. */
@RunWith(RobolectricTestRunner.class)
public class QQAdsTest {

    @Test
    public void bannerShowsInItsContainerUntilClosed() {
        AppActivity activity = Game.start();
        QQBannerAd.loadBannerAd("qq-banner");
        Game.idle();
        RelativeLayout container = activity.findViewById(R.id.qq_banner_container);
        // The banner counts as shown once a view reading AD appears inside qq_banner_container.
        assertNotNull(Game.text(container, "AD"));

        QQBannerAd.closeBannerAd();
        Game.idle();
        assertEquals(View.GONE, container.getVisibility());
        // Searching the whole decor view, not only the container, shows the banner view is gone
        // and was not just hidden along with its container.
        assertNull(Game.text(activity.getWindow().getDecorView(), "AD"));
    }

    @Test
    public void interstitialShowsOnReceipt() {
        AppActivity activity = Game.start();
        QQInterstitialAd.loadAd("qq-insert");
        Game.idle();
        assertNotNull(Game.text(activity.getWindow().getDecorView(), "AD"));
    }

    @Test
    public void rewardVideoShowsWhenCachedAndFinishesOnce() throws Exception {
        Game.start();
        QQRewardVideoAd.loadAd("qq-reward");
        // The finish script is already there without any idle, so loading, caching, playing and
        // rewarding all run within the loadAd call.
        assertEquals("window.AdMrg.VideoAdFinish();", Game.script("window.AdMrg.Video"));

        // The SDK repeats the cache callback for the ad already shown: a toast, no second show.
        new QQRewardVideoAd().onVideoCached();
        // A new instance still reports the earlier ad as shown, so the shown state it checks is
        // not held by that instance.
        assertEquals("此条广告已经展示过，请再次请求广告后进行广告展示！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardVideoErrorTellsTheGameAndAnUnloadedAdCountsAsExpired() throws Exception {
        Game.start();
        AdError.failNextLoad(5004, "no ad");
        QQRewardVideoAd.loadAd("qq-reward");
        // The SDK's code and message reach the game as one quoted string in the form error code :
        // <code> msg:<message>.
        assertEquals("window.AdMrg.VideoAdFail(\"error code : 5004 msg:no ad\")", Game.script("window.AdMrg.Video"));

        // A cache callback for an ad whose expiry time is past (this one never loaded) is not shown.
        new QQRewardVideoAd().onVideoCached();
        assertEquals("激励视频广告已过期，请再次请求广告后进行广告展示！", ShadowToast.getTextOfLatestToast());
    }
}
