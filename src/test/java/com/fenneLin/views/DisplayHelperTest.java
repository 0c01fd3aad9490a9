/*
 * Checks DisplayHelper's size and density answers on a fixed screen and its toast message, and
 * that WebViewDelegate.AdInfo writes to and reads back from a Parcel with nothing lost.
 */
package com.fenneLin.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** DisplayHelper's sizes and message; WebViewDelegate.AdInfo through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class DisplayHelperTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sizesAndMessage() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(720, DisplayHelper.getDisplayWidth());
        // The height is compared with the metrics the resources report, rather than with a figure
        // worked out from 640 dp.
        assertEquals(metrics.heightPixels, DisplayHelper.getDisplayHeight());
        assertEquals(320, DisplayHelper.getDensityDpi());
        DisplayHelper.showMessage("已领取");
        // ShadowToast records the text of the last toast shown.
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adInfoSurvivesParcel() {
        WebViewDelegate.AdInfo info = new WebViewDelegate.AdInfo();
        info.setSourceId("s1");
        info.setClickUrl("http://ad.example/click");
        info.setImageUrl("http://ad.example/i.png");
        info.setImageList(Arrays.asList("http://ad.example/1.png", "http://ad.example/2.png"));
        info.setDesc("desc");
        info.setActionUrl("http://ad.example/action");
        info.setTrackUrl("http://ad.example/track");
        info.setExtra("e1");
        info.setExtra2("e2");
        info.setType(3);
        info.setCoverUrl("http://ad.example/cover.png");
        info.setLinkUrl("http://ad.example/link");
        info.setFooter("footer");
        info.setLabel("广告");
        Parcel out = Parcel.obtain();
        info.writeToParcel(out, 0);
        // Rewinds to the start, so the read begins at the first field written.
        out.setDataPosition(0);
        WebViewDelegate.AdInfo back = WebViewDelegate.AdInfo.CREATOR.createFromParcel(out);
        Parcel again = Parcel.obtain();
        back.writeToParcel(again, 0);
        // Writing the read-back object again must give the same bytes, so every written field
        // survived the trip in the same order.
        assertArrayEquals(out.marshall(), again.marshall());
        assertEquals("http://ad.example/action", back.getActionUrl());
        assertEquals("http://ad.example/track", back.getTrackUrl());
        assertEquals("http://ad.example/i.png", back.getImageUrl());
    }
}
