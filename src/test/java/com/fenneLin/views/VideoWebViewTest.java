/*
 * Starts a reward video from a plain host activity through RewardUtils, then drives the
 * VideoWebView inside RewardVideoActivity through the calls its page makes: ready to play,
 * playing, ad click and skip. It checks the synthetic touches, the page opened on a click, that
 * back does not close the video, and the result the activity hands back.
 */
package com.fenneLin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fenneLin.activityComm.RewardTipManager;
import com.fenneLin.activityComm.RewardVideoActivity;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.TestPages;
import com.fenneLin.utils.RewardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The reward video's VideoWebView taps play when the page is ready, hands ad clicks on and closes on skip. */
@RunWith(RobolectricTestRunner.class)
public class VideoWebViewTest {

    private TestPages pages;

    @Before
    public void setUp() throws Exception {
        pages = new TestPages();
        // The tip manager is registered with the application before any video starts.
        RewardTipManager.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        pages.close();
    }

    @Test
    public void playsHandsClickOnAndClosesOnSkip() throws Exception {
        Activity host = pages.start(Activity.class, new Intent());
        RewardUtils.showRewardVideo(true, true, false);
        // The video activity is started for a result, with request code 20000.
        assertEquals(20000, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        Activity video = pages.startNext(host);
        assertTrue(video instanceof RewardVideoActivity);
        // The video view is the first child of the content frame.
        VideoWebView web = (VideoWebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pages.url("/video"), shadowOf(web).getLastLoadedUrl());
        List<Integer> touches = new ArrayList<>();
        // add returns true, so the listener answers false and the view still handles each touch it
        // records.
        web.setOnTouchListener((v, e) -> touches.add(e.getAction()) && false);

        web.onReadyPlay();
        TestPages.idleFor(10);
        // Ready to play sends one tap: a down followed by an up.
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches);
        web.onPlay();
        web.onReadyPlay();
        TestPages.idleFor(10);
        // Once playing has been reported, a later ready call sends no further tap.
        assertEquals(2, touches.size());

        web.onVideoClick("ad1", pages.url("/page/1"));
        TestPages.idleFor(10);
        Intent opened = shadowOf(video).getNextStartedActivity();
        assertEquals(SurveyWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals(pages.url("/page/1"), opened.getStringExtra("url"));

        // Back is consumed while the video runs and does not finish the activity.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(video.isFinishing());
        web.onVideoSkip();
        // Closing happens after a delay, so the looper is run for 500 ms first.
        TestPages.idleFor(500);
        assertTrue(video.isFinishing());
        Intent result = shadowOf(video).getResultIntent();
        // The result records that the video completed and the ad was clicked, along with the
        // clicked ad's id and task mode.
        assertTrue(result.getBooleanExtra("complete", false) && result.getBooleanExtra("click", false));
        assertEquals("ad1", result.getStringExtra("adId"));
        assertTrue(result.getBooleanExtra("taskMode", false));
    }
}
