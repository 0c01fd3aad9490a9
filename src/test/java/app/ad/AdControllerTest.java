/*
 * Exercises the hall's ad calls end to end through the page bridge. Each test calls a HallBridge
 * method the way the page would, drains the main looper, then checks the views AdController adds
 * or hides and the natvieCallJs loads recorded on the hall's WebView. Every test gets a fresh
 * HallRun from start(), which is also set as the GameListener, so video and reward callbacks land
 * in run.events; stop() shuts the local server afterwards. Load failures are queued one at a time
 * with AdError.failNextLoad before the call that should fail.
 */
package app.ad;

import static app.ad.HallRun.arg;
import static app.ad.HallRun.calls;
import static app.ad.HallRun.prefs;
import static app.ad.HallRun.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardeno.xjfactory.R;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.GameManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The hall page's ads through HallBridge and AdController on the GDT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Fresh for each test; bridge and ads are taken from it in start() so tests can read
     * AdController's fields directly.
     */
    private HallRun run;
    private HallBridge bridge;
    private AdController ads;

    @Before
    public void start() throws Exception {
        run = new HallRun().start();
        bridge = run.bridge;
        ads = bridge.adManager;
        // Set after HallRun.start, which clears gameListener, so events are recorded only from
        // here on.
        GameManager.gameListener = run;
    }

    @After
    public void stop() {
        run.stop();
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup content() {
        // The activity's content root: the hall's own layout is child 0, so an added page ad shows
        // up as a second child.
        return run.hall.findViewById(android.R.id.content);
    }

    /** The banner shows at the computed size and place, filling its container from 0,0; hides, shows again, closes. */
    @Test
    public void bannerShowsHidesAndCloses() {
        // Width 300 dp at rate 6.4 gives a height of 300 / 6.4 = 46.875 dp, which the assertion
        // converts with the same dpToPx as the width.
        bridge.setBannerAdSize(300, 6.4);
        // Position strings are fractions of the screen width: "0.1" becomes a left margin of
        // screenWidth * 0.1, and with these arguments the container is aligned to the parent's
        // bottom, as asserted below.
        bridge.showBanner("b1", "0.1", "-1", 1);
        idle();
        FrameLayout container = run.hall.findViewById(R.id.hall_banner);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(Arrays.asList(DisplayUtils.dpToPx(300), DisplayUtils.dpToPx(300 / 6.4f), (int) (DisplayUtils.getScreenWidth() * 0.1)),
                Arrays.asList(params.width, params.height, params.leftMargin));
        assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        UnifiedBannerView banner = (UnifiedBannerView) container.getChildAt(0);
        // Checked after idle(), so whatever the banner builds on load has already run.
        assertEquals(1, banner.getChildCount());

        // Closing with 1 only hides the container and keeps the banner as its child, which is why
        // the next show with the same id reuses the same object.
        bridge.closeBanner("b1", 1);
        idle();
        assertEquals(View.GONE, container.getVisibility());
        bridge.showBanner("b1", "0", "0", 0);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(banner, container.getChildAt(0));

        // "0.2" as the second position becomes a top margin of screenWidth * 0.2, and the bottom
        // rule set for b1 is cleared.
        bridge.showBanner("b2", "0", "0.2", 1);
        idle();
        params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals((int) (DisplayUtils.getScreenWidth() * 0.2), params.topMargin);
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        View shown = container.getChildAt(0);
        // The shown banner's bounds must equal the container's size from its top-left corner, so
        // it fills the container after layout.
        assertEquals(Arrays.asList(0, 0, params.width, params.height), Arrays.asList(shown.getLeft(), shown.getTop(), shown.getWidth(), shown.getHeight()));
        // Closing with 0 removes the banner view as well as hiding the container, so a later show
        // must build a new one.
        bridge.closeBanner("b2", 0);
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /** A page ad shows on receipt and its close reaches the page; loop 0 closes it. */
    @Test
    public void pageAdShowsAndCloses() throws Exception {
        // With loop 1 the ad is shown as soon as it is received and is added to content as a
        // second child.
        bridge.showPageAD("p1", 1);
        idle();
        assertEquals(2, content().getChildCount());
        ViewGroup ad = (ViewGroup) content().getChildAt(1);
        // Every child of the ad view is assumed to be a TextView; clicking the one reading close
        // must send pageAdClose with code 0 and remove the view.
        for (int i = 0; i < ad.getChildCount(); i++) {
            if ("close".equals(((TextView) ad.getChildAt(i)).getText().toString())) {
                ad.getChildAt(i).performClick();
            }
        }
        assertEquals(0, arg(url(run.hall), "pageAdClose").getInt("code"));
        assertEquals(1, content().getChildCount());

        bridge.showPageAD("p1", 1);
        idle();
        assertEquals(2, content().getChildCount());
        // Loop 0 removes an ad that is already shown, without any click.
        bridge.showPageAD("p1", 0);
        idle();
        assertEquals(1, content().getChildCount());
    }

    /** Video then reward (code 0 after the finished video); the next is preloaded and reused; done 0 skips. */
    @Test
    public void rewardVideoReachesThePage() throws Exception {
        // Type 1 is the reward video and the last argument 1 asks for it to be shown; calls() then
        // runs the looper task by task so the video and reward loads are seen in order.
        bridge.showVideo("r1", "k1", 1, 1);
        List<String> calls = calls(run.hall);
        assertEquals(2, calls.size());
        JSONObject video = arg(calls.get(0), "video");
        JSONObject reward = arg(calls.get(1), "reward");
        assertEquals(Arrays.asList(0, "k1", 0, "k1"), Arrays.asList(video.get("code"), video.get("key"), reward.get("code"), reward.get("key")));
        // The listener sees game id 0 because HallRun.start sets currentGameId to 0 and no game is
        // open.
        assertEquals(Arrays.asList("video 0", "reward 0 code 0"), run.events);
        assertEquals(View.GONE, run.hall.findViewById(R.id.hall_loading).getVisibility());
        // After the reward the next video is already loaded, so the second showVideo below uses
        // this same object instead of loading another.
        assertTrue(ads.rewardReady);
        RewardVideoAD preloaded = ads.rewardVideoAd;

        bridge.showVideo("r1", "k1", 1, 1);
        calls = calls(run.hall);
        assertEquals(2, calls.size());
        assertEquals(0, arg(calls.get(1), "reward").getInt("code"));
        assertSame(preloaded, ads.rewardVideoAd);

        // With the last argument 0 nothing reaches the page and the preloaded ad is kept for
        // later.
        bridge.showVideo("r1", "k1", 1, 0);
        assertEquals(0, calls(run.hall).size());
        assertSame(preloaded, ads.rewardVideoAd);
    }

    /** The stand-in video plays to its end; this one the user closes before its end. */
    @Implements(RewardVideoAD.class)
    public static class ShadowClosedEarly {
        @RealObject
        private RewardVideoAD real;

        /**
         * Replaces showAD: reads the private listener field by reflection and fires only show and
         * close, so the video never reports reaching its end.
         */
        @Implementation
        protected void showAD() {
            RewardVideoADListener listener = ReflectionHelpers.getField(real, "listener");
            listener.onADShow();
            listener.onADClose();
        }
    }

    /** A reward video closed before its end gives reward code -1. */
    @Test
    @Config(shadows = ShadowClosedEarly.class, instrumentedPackages = "com.qq.e.ads.rewardvideo")
    public void rewardVideoClosedEarlyGivesMinusOne() throws Exception {
        bridge.showVideo("r1", "k1", 1, 1);
        idle();
        // Read after idle() from the last loaded URL rather than through calls(), since only the
        // final reward load matters here.
        assertEquals(-1, arg(url(run.hall), "reward").getInt("code"));
        assertEquals(Arrays.asList("video 0", "reward 0 code -1"), run.events);
    }

    /** A full-screen video reaches the page as video (listener) then reward, and the next is preloaded. */
    @Test
    public void fullScreenVideoReachesThePage() throws Exception {
        bridge.showVideo("f1", "k2", 2, 1);
        List<String> calls = calls(run.hall);
        // The reward is taken as the last load the page got in this run.
        JSONObject reward = arg(calls.get(calls.size() - 1), "reward");
        assertEquals(Arrays.asList(0, "k2"), Arrays.asList(reward.get("code"), reward.get("key")));
        assertEquals(Arrays.asList("video 0", "reward 0 code 0"), run.events);
        assertTrue(ads.fullScreenReady);
        // The preloaded ad keeps the pos id and tag it was loaded for; these decide reuse in the
        // next test.
        assertEquals(Arrays.asList("f1", "k2"), Arrays.asList(ads.fullScreenPosId, ads.fullScreenTag));
    }

    /** Asks for a full-screen video and returns the ad AdController shows, before it plays. */
    private UnifiedInterstitialAD showFullScreen(String posId, String tag) {
        bridge.showVideo(posId, tag, 2, 1);
        // Runs just one task, so the ad chosen for showing can be read before its callbacks run
        // and before a new preload replaces the field.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return ads.fullScreenAd;
    }

    /** A preloaded full-screen ad is shown only for the same pos id and tag (else a new one loads), then reports like any. */
    @Test
    public void preloadReusedOnlyForSamePosIdAndTag() throws Exception {
        bridge.showVideo("f1", "k2", 2, 1);
        idle();
        UnifiedInterstitialAD preloaded = ads.fullScreenAd;
        // Same pos id but a different tag: a new ad is loaded, so the field no longer holds the
        // preloaded one.
        assertNotSame(preloaded, showFullScreen("f1", "other"));
        idle();
        preloaded = ads.fullScreenAd;
        // A different pos id again loads a new ad; each idle() lets that ad finish and preload the
        // next one for f2 and other.
        assertNotSame(preloaded, showFullScreen("f2", "other"));
        idle();

        preloaded = ads.fullScreenAd;
        run.events.clear();
        // Now pos id and tag both match, so the preloaded ad is shown and fullScreenReady drops to
        // false until the next preload.
        assertSame(preloaded, showFullScreen("f2", "other"));
        assertFalse(ads.fullScreenReady);
        idle();
        assertEquals(Arrays.asList("video 0", "reward 0 code 0"), run.events);
        assertEquals("other", arg(url(run.hall), "reward").get("key"));
    }

    /** No fill (e.g. 5004) is a granted reward: the page hears noad with the key, for both kinds of video. */
    @Test
    public void noFillCountsAsReward() throws Exception {
        // The failure applies to the next load only; code 5004 makes the reward video path send
        // noad with the key and channel 1 instead of an error.
        AdError.failNextLoad(5004, "no fill");
        bridge.showVideo("r1", "k1", 1, 1);
        JSONObject noad = arg(calls(run.hall).get(0), "noad");
        assertEquals(Arrays.asList("k1", 1), Arrays.asList(noad.get("key"), noad.get("channel")));
        assertEquals(View.GONE, run.hall.findViewById(R.id.hall_loading).getVisibility());

        // A different code, 5021, is handled the same way for the full-screen video.
        AdError.failNextLoad(5021, "no fill");
        bridge.showVideo("f1", "k2", 2, 1);
        assertEquals("k2", arg(calls(run.hall).get(0), "noad").get("key"));
    }

    /** Other errors reach the page with their code and a stored error_<code> message in place of the SDK's. */
    @Test
    public void storedErrorMessageOverridesTheAdsMessage() throws Exception {
        // commit() writes synchronously, so the stored message is in place before the failure is
        // reported.
        prefs().edit().putString("error_4001", "Try later").commit();
        AdError.failNextLoad(4001, "internal");
        bridge.showVideo("r1", "k1", 1, 1);
        JSONObject error = arg(calls(run.hall).get(0), "error");
        assertEquals(Arrays.asList(4001, "Try later"), Arrays.asList(error.get("code"), error.get("message")));

        // No error_4002 is stored, so the SDK's own message passes through; the page ad path
        // reports errors in the same form as the video.
        AdError.failNextLoad(4002, "internal");
        bridge.showPageAD("p1", 1);
        error = arg(calls(run.hall).get(0), "error");
        assertEquals(Arrays.asList(4002, "internal"), Arrays.asList(error.get("code"), error.get("message")));
    }
}
