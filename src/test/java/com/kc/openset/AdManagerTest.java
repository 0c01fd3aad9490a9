/*
 * Exercises AdManager's feed and full-screen video on an Ads activity. Every listener callback is
 * recorded as a word in ads.events, so a whole sequence can be compared at once. Ads.idle runs the
 * posted loading work before each check, and failures are queued with OpenDsp.failNextLoad.
 * PrefsHelper is read back to see what AdManager stored: a click mark per request and view for the
 * feed, and the loaded platform for the video in load mode.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.kc.openset.sdk.AdManager;
import com.kc.openset.util.PrefsHelper;
import com.od.OpenDsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed and the full-screen video, started from AdManager. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void feedTagsViewsByIndexAndReportsAClickOncePerView() {
        final Ads ads = new Ads();
        final List<View> loaded = new ArrayList<>();
        // Three feed views are requested. Each is tagged with its index, 0 to 2, and the listener
        // appends that tag to every event.
        AdManager.getInstance().showInformation(ads.activity, "req1", "oset_feed", 3, "od_feed_1", 300, new InformationListener() {
            @Override
            public void onLoad(List<View> list) {
                loaded.addAll(list);
            }

            @Override
            public void onShow(View view) {
                ads.events.add("show" + view.getTag());
            }

            @Override
            public void onClick(View view) {
                ads.events.add("click" + view.getTag());
            }

            @Override
            public void onClose(View view) {
                ads.events.add("close" + view.getTag());
            }
        }, () -> ads.events.add("error"));
        Ads.idle();
        assertEquals(3, loaded.size());
        for (View view : loaded) {
            // The views are attached to the container so that Ads.tap can find their text and
            // climb to a clickable parent.
            ads.container.addView(view);
        }
        Ads.tap(loaded.get(0), "AD");
        // A second click on view 0 still reaches the listener; only the stored report is kept once
        // per view.
        Ads.tap(loaded.get(0), "AD");
        Ads.tap(loaded.get(1), "AD");
        Ads.tap(loaded.get(2), "close");
        assertEquals(Arrays.asList("show0", "show1", "show2", "click0", "click0", "click1", "close2"), ads.events);
        // the click report is marked once per request and view
        assertEquals("aa", PrefsHelper.getString(ads.activity, "req10"));
        assertEquals("aa", PrefsHelper.getString(ads.activity, "req11"));
        assertEquals("", PrefsHelper.getString(ads.activity, "req12"));

        ads.events.clear();
        OpenDsp.failNextLoad(3, "no fill");
        // A null feed listener is accepted when the load fails, and only the error callback runs.
        AdManager.getInstance().showInformation(ads.activity, "req2", "oset_feed", 3, "od_feed_1", 300, null, () -> ads.events.add("error"));
        Ads.idle();
        assertEquals(Arrays.asList("error"), ads.events);
    }

    @Test
    public void fullScreenVideoShowsAtOnceInShowModeAndOnTheLaterCallInLoadMode() {
        Ads ads = new Ads();
        // Mode 0 shows the video as soon as it has loaded: show, start, then end and close, with
        // nothing after their colons.
        AdManager.getInstance().showFullScreenVideo(ads.activity, "req1", "od_full_1", "oset_full", 0, recorder(ads.events), () -> ads.events.add("error"));
        Ads.idle();
        assertEquals(Arrays.asList("show", "start", "end:", "close:"), ads.events);

        ads.events.clear();
        // Mode 1 only loads. The listener hears load, the platform name is stored under the
        // placement id plus _load, and nothing is drawn yet.
        AdManager.getInstance().showFullScreenVideo(ads.activity, "req2", "od_full_1", "oset_full", 1, recorder(ads.events), () -> ads.events.add("error"));
        Ads.idle();
        assertEquals(Arrays.asList("load"), ads.events);
        assertEquals("opendsp", PrefsHelper.getString(ads.activity, "oset_full_load"));
        assertNull(Ads.find(ads.content(), "AD"));

        // The stored ad plays to the listener from the load call, so the show sequence follows the
        // earlier load.
        AdManager.getInstance().showLoadedFullScreenVideo(ads.activity);
        Ads.idle();
        assertEquals(Arrays.asList("load", "show", "start", "end:", "close:"), ads.events);
    }

    /**
     * Records each VideoListener callback as a word. A token is appended after a colon, so an
     * empty token shows as end: or close:.
     */
    static VideoListener recorder(final List<String> events) {
        return new VideoListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onVideoStart() {
                events.add("start");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose(String token) {
                events.add("close:" + token);
            }

            @Override
            public void onVideoEnd(String token) {
                events.add("end:" + token);
            }

            @Override
            public void onLoad() {
                events.add("load");
            }
        };
    }
}
