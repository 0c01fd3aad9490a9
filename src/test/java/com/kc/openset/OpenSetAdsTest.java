/*
 * Drives OpenSetSplash, OpenSetBanner, OpenSetInsert and OpenSetRewardVideo the way the game does,
 * and checks the order in which each falls back across the platforms in oset_config.json.
 * failFirst queues one failed load per named platform. Listing the first n platforms of an order
 * therefore moves the entry class on to the next platform, or to a Config.NO_AD error once none is
 * left. Callbacks land in an Ads events list, and views are found by their AD and close text. The
 * last test points the HTTP proxy properties at a local server to catch reward verify requests.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lechuan.midunovel.view.FoxSDK;
import com.lechuan.midunovel.view.holder.FoxNativeSplashHolder;
import com.mintegral.msdk.MIntegralSDK;
import com.od.OpenDsp;
import com.od.splash.ODSplash;
import com.shenshi.sdk.AdxAd;
import com.sigmob.windad.WindAds;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The entry classes as the game calls them, over the stand-ins, with the platforms in oset_config.json. */
@RunWith(RobolectricTestRunner.class)
public class OpenSetAdsTest {
    /**
     * The splash placement id passed to OpenSetSplash.show.
     */
    static final String SPLASH = "E9560464E9BE6D830A9A71E4CB1EB1D6";

    /** Makes the next load of each named platform fail. */
    static void failFirst(String... platforms) {
        // Each name maps to one SDK class's failNextLoad with its own code. Any other name, xinyi
        // included, goes to AdxAd.
        for (String p : platforms) {
            switch (p) {
                case "opendsp": OpenDsp.failNextLoad(3, "no fill"); break;
                case "huiliang": MIntegralSDK.failNextLoad(4, "no fill"); break;
                case "sigmob": WindAds.failNextLoad(5, "no fill"); break;
                case "tuia": FoxSDK.failNextLoad(6, "no fill"); break;
                default: AdxAd.failNextLoad(7, "no fill"); break;
            }
        }
    }

    @Test
    public void splashShowsInTheContainerAndClosesAfterItsCountdown() {
        Ads ads = new Ads();
        OpenSetSplash.getInstance().show(ads.activity, ads.container, SPLASH, ads.listener());
        Ads.idle();
        assertNotNull(Ads.find(ads.container, "AD"));
        assertEquals(Arrays.asList("show"), ads.events);

        // Advancing the looper by ODSplash.COUNTDOWN_MS lets the splash close on its own, which
        // sends close and empties the container.
        Ads.idleFor(ODSplash.COUNTDOWN_MS);
        assertEquals(Arrays.asList("show", "close"), ads.events);
        assertEquals(0, ads.container.getChildCount());
    }

    @Test
    public void splashFallsThroughMintegralSigmobFoxThenErrors() {
        List<String> order = Arrays.asList("opendsp", "huiliang", "sigmob", "tuia");
        // Round n fails the first n platforms, so round 1 lands on Mintegral, round 2 on Sigmob,
        // round 3 on Fox, and round 4 on none.
        for (int failed = 1; failed <= 4; failed++) {
            // A fresh Ads in each round keeps the events and container of different rounds apart.
            Ads ads = new Ads();
            failFirst(order.subList(0, failed).toArray(new String[0]));
            OpenSetSplash.getInstance().show(ads.activity, ads.container, SPLASH, ads.listener());
            Ads.idle();
            if (failed < 3) {
                // Mintegral, then Sigmob, show in the container
                assertNotNull("after " + failed, Ads.find(ads.container, "AD"));
                assertEquals(Arrays.asList("show"), ads.events);
            } else if (failed == 3) {
                // Fox draws nothing; it tells show, then close at the end of its countdown
                assertEquals(Arrays.asList("show"), ads.events);
                Ads.idleFor(FoxNativeSplashHolder.COUNTDOWN_MS);
                assertEquals(Arrays.asList("show", "close"), ads.events);
            } else {
                assertEquals(Arrays.asList("error:" + Config.NO_AD), ads.events);
            }
        }
    }

    @Test
    public void bannerTakesItsHeightRatioAndFallsBackToMintegral() {
        Ads ads = new Ads();
        OpenSetBanner.getInstance().setHeightRatio(0.15625);
        OpenSetBanner.getInstance().show(ads.activity, "oset_banner", ads.container, ads.listener());
        Ads.idle();
        int width = ads.activity.getResources().getDisplayMetrics().widthPixels;
        // The height is the screen width times the ratio, cut to an int. For example, a
        // 320-pixel-wide display gives 320 × 0.15625 = 50.
        assertEquals((int) (width * 0.15625), ads.container.getLayoutParams().height);
        // Closing sends close and empties the container, which the next show reuses.
        Ads.tap(ads.container, "close");
        assertEquals(Arrays.asList("show", "close"), ads.events);
        assertEquals(0, ads.container.getChildCount());

        ads.events.clear();
        // With OpenDsp failing, Mintegral fills the banner, and its AD view reports a click.
        failFirst("opendsp");
        OpenSetBanner.getInstance().show(ads.activity, "oset_banner", ads.container, ads.listener());
        Ads.idle();
        Ads.tap(ads.container, "AD");
        Ads.tap(ads.container, "close");
        assertEquals(Arrays.asList("show", "click", "close"), ads.events);
        assertEquals(0, ads.container.getChildCount());

        ads.events.clear();
        // With both of these failing the banner has nothing left, so it ends in the no-ad error.
        failFirst("opendsp", "huiliang");
        OpenSetBanner.getInstance().show(ads.activity, "oset_banner", ads.container, ads.listener());
        Ads.idle();
        assertEquals(Arrays.asList("error:" + Config.NO_AD), ads.events);
    }

    @Test
    public void insertShowsOverTheActivityThenMintegralThenXinyi() {
        Ads ads = new Ads();
        OpenSetInsert.getInstance().show(ads.activity, "oset_insert", ads.listener());
        Ads.idle();
        // The interstitial is drawn over the activity, not in the container, so the search starts
        // from content().
        Ads.tap(ads.content(), "close");
        assertEquals(Arrays.asList("show", "close"), ads.events);

        ads.events.clear();
        failFirst("opendsp");
        OpenSetInsert.getInstance().show(ads.activity, "oset_insert", ads.listener());
        Ads.idle();
        Ads.tap(ads.content(), "close");
        assertEquals(Arrays.asList("show", "close"), ads.events);
        assertNull(Ads.find(ads.content(), "AD"));

        ads.events.clear();
        failFirst("opendsp", "huiliang");
        OpenSetInsert.getInstance().show(ads.activity, "oset_insert", ads.listener());
        Ads.idle();
        // With OpenDsp and Mintegral failing, Xinyi takes the insert, and only its show is
        // checked.
        assertEquals(Arrays.asList("show"), ads.events);

        ads.events.clear();
        failFirst("opendsp", "huiliang", "xinyi");
        OpenSetInsert.getInstance().show(ads.activity, "oset_insert", ads.listener());
        Ads.idle();
        assertEquals(Arrays.asList("error:" + Config.NO_AD), ads.events);
    }

    @Test
    public void rewardLoadsThenShowsOnlyWhenAskedWithOneTokenPerRequest() {
        Ads ads = new Ads();
        // With verify off, no reward verify request is sent in this test.
        OpenSetRewardVideo.getInstance().setVerify(false);
        OpenSetRewardVideo.getInstance().load(ads.activity, "oset_reward", ads.video());
        Ads.idle();
        assertEquals(Arrays.asList("load"), ads.events);
        // load reports only load, and nothing is drawn until show is called.
        assertNull(Ads.find(ads.content(), "AD"));

        // show runs to the end within the call, so no idle is needed before reading the close
        // token.
        OpenSetRewardVideo.getInstance().show(ads.activity);
        // The token is cut from the last event, close:<token>, and must be 32 characters long.
        String token = ads.events.get(ads.events.size() - 1).substring("close:".length());
        assertEquals(32, token.length());
        assertEquals(Arrays.asList("load", "show", "start", "end:" + token, "close:" + token), ads.events);
        assertNull(Ads.find(ads.content(), "AD"));

        ads.events.clear();
        OpenSetRewardVideo.getInstance().load(ads.activity, "oset_reward", ads.video());
        Ads.idle();
        OpenSetRewardVideo.getInstance().show(ads.activity);
        assertTrue(ads.events.contains("show"));
        // A second load and show gives a new token, so the first request's token is not seen
        // again.
        assertTrue(!ads.events.contains("close:" + token));
    }

    @Test
    public void rewardFallsThroughMintegralSigmobXinyiThenErrors() {
        OpenSetRewardVideo.getInstance().setVerify(false);
        List<String> order = Arrays.asList("opendsp", "huiliang", "sigmob", "xinyi");
        for (int failed = 1; failed <= 4; failed++) {
            Ads ads = new Ads();
            failFirst(order.subList(0, failed).toArray(new String[0]));
            OpenSetRewardVideo.getInstance().load(ads.activity, "oset_reward", ads.video());
            Ads.idle();
            if (failed == 4) {
                assertEquals(Arrays.asList("error:" + Config.NO_AD), ads.events);
                break;
            }
            if (failed < 3) {
                // Mintegral and Sigmob wait to be shown; Xinyi shows on load
                assertEquals("after " + failed, Arrays.asList("load"), ads.events);
                OpenSetRewardVideo.getInstance().show(ads.activity);
                // Dropping load leaves the same show-to-close sequence that Xinyi gives on its
                // own.
                ads.events.remove(0);
            }
            // Xinyi, reached in round 3, shows as soon as it loads, so its events already end with
            // close.
            String token = ads.events.get(ads.events.size() - 1).substring("close:".length());
            assertEquals("after " + failed, Arrays.asList("show", "start", "end:" + token, "close:" + token), ads.events);
        }
    }

    @Test
    public void rewardVerifyIsSentOnEndAndCloseOnlyWhenAsked() throws Exception {
        // The verify address is fixed in the code, so a local proxy takes its requests.
        final List<JSONObject> verifies = new CopyOnWriteArrayList<>();
        // Port 0 takes any free local port, which is read back below for the proxy setting.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request body that parses is kept as JSON and the rest are dropped. Each request is
        // answered 200 with no body.
        proxy.createContext("/reward/input/", exchange -> {
            try {
                verifies.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (JSONException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        proxy.start();
        // These properties send plain HTTP connections through the local server, which handles the
        // verify path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
        try {
            Ads ads = null;
            // The round with verify off should send nothing. ads ends up holding the verified
            // round, whose token is checked.
            for (boolean verify : new boolean[]{false, true}) {
                ads = new Ads();
                OpenSetRewardVideo.getInstance().setVerify(verify);
                OpenSetRewardVideo.getInstance().load(ads.activity, "oset_reward", ads.video());
                Ads.idle();
                OpenSetRewardVideo.getInstance().show(ads.activity);
            }
            String token = ads.events.get(ads.events.size() - 1).substring("close:".length());
            // The requests arrive off the test thread, so the test polls for up to ten seconds
            // until two have come in.
            long end = System.currentTimeMillis() + 10000;
            while (verifies.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // A short extra wait lets any third request arrive before the count is checked.
            Thread.sleep(300);
            // one on the end and one on the close, both of the verified request
            assertEquals(2, verifies.size());
            for (JSONObject verify : verifies) {
                // Both requests carry the verified request's token, taken from its close event.
                assertEquals(token, verify.getString("token"));
            }
        } finally {
            // The properties are cleared and the server stopped even if an assertion fails, so
            // later code connects directly.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
        }
    }
}
