/*
 * Shows an AdDetectWebView in an activity, loads a page from the test server, hands the view the
 * frame list its script would return, and checks the ad reports the server receives. A subclass
 * gives the view a real size, scale 1 and a kept layout frame, so its drawing can be examined. A
 * red child view plays the ad that has drawn itself, and the test waits until all three frames are
 * reported and the activity is finishing.
 */
package com.fenneLin.views;

import static com.fenneLin.activityComm.TestPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.fenneLin.activityComm.TestPages;
import com.fenneLin.database.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Map;

/** AdDetectWebView scans the page's ad frames, rates each (2 blank, 0 drawn), reports it and closes its activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdDetectWebViewTest {

    /**
     * Owns the activity and the local server that both the page and the reports go to; closed
     * after each test.
     */
    private TestPages pages;

    @Before
    public void setUp() throws Exception {
        pages = new TestPages();
    }

    @After
    public void tearDown() {
        pages.close();
    }

    /** Keeps the frame a web engine's view delegate would keep. */
    private static void frame(View view, int... edges) {
        // The edges go in the order left, top, right, bottom, matching onLayout's arguments.
        String[] names = {"mLeft", "mTop", "mRight", "mBottom"};
        try {
            for (int i = 0; i < 4; i++) {
                Field field = View.class.getDeclaredField(names[i]);
                field.setAccessible(true);
                field.setInt(view, edges[i]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ratesBlankAndDrawnFramesAndReportsEach() {
        Activity activity = pages.start(Activity.class, new Intent());
        // the page's size and scale 1, as a web engine reports them and Robolectric's does not
        AdDetectWebView web = new AdDetectWebView(activity) {
            @Override
            public float getScale() {
                return 1.0F;
            }

            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, heightSpec);
                // Takes the full size offered, so the view covers the activity's content area.
                setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // The frame is set before super, so the view sees these edges during its own
                // layout.
                frame(this, l, t, r, b);
                super.onLayout(changed, l, t, r, b);
            }
        };
        activity.setContentView(web);
        // the ad of the second frame (page y 150 to 300) has drawn itself
        View ad = new View(activity);
        // The child is 200 by 100 at x 60, y 170, so it covers page y 170 to 270: inside the
        // second frame, and outside the first (0 to 100).
        ad.setBackgroundColor(Color.RED);
        web.addView(ad, new AbsoluteLayout.LayoutParams(200, 100, 60, 170));
        // Lets the child lay out and draw before any frame is scanned.
        TestPages.idleFor(100);
        String url = pages.url("/page/1");
        web.loadUrl(url);
        // Robolectric never finishes a load itself, so page-finished is called by hand; the long
        // idle after it lets the view inject its ad script.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        TestPages.idleFor(20000);
        assertEquals("javascript:" + LoginState.adScript, shadowOf(web).getLastLoadedUrl());

        // what the script hands back: each frame's rect and params; the drawn one is scanned after one below the first screen
        web.getIframes("[{\"rect\":{\"left\":0,\"top\":0,\"right\":320,\"bottom\":100},"
                + "\"params\":{\"pid\":\"p1\",\"ad_id\":\"blank\",\"channalCode\":\"c1\",\"dsp\":\"d1\"}},"
                + "{\"rect\":{\"left\":0,\"top\":2000,\"right\":320,\"bottom\":2150},"
                + "\"params\":{\"pid\":\"p1\",\"ad_id\":\"below\",\"channalCode\":\"c1\",\"dsp\":\"d1\"}},"
                + "{\"rect\":{\"left\":0,\"top\":150,\"right\":320,\"bottom\":300},"
                + "\"params\":{\"pid\":\"p1\",\"ad_id\":\"drawn\",\"channalCode\":\"c1\",\"dsp\":\"d1\"}}]", 3000);
        // Waits for one report per frame and for the view to finish its activity.
        await(() -> pages.server.getAdReports().size() == 3 && activity.isFinishing());
        Map<String, String> first = pages.server.getAdReports().get(0);
        assertEquals("below", pages.server.getAdReports().get(1).get("asId"));
        Map<String, String> second = pages.server.getAdReports().get(2);
        assertEquals("blank", first.get("asId"));
        // state 2 marks the frame with nothing drawn in it; state 0 marks the one holding the red
        // child.
        assertEquals("2", first.get("state"));
        assertEquals("drawn", second.get("asId"));
        assertEquals("0", second.get("state"));
        // Each report also carries a cc value.
        assertTrue(first.get("cc") != null);
    }
}
