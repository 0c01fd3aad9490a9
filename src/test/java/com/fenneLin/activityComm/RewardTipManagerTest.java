/*
 * Robolectric test of the RewardTipManager singleton, registered on the application so it follows
 * the activity lifecycle. showRewardTip adds a TaskProgressBar to whichever activity is resumed.
 * handleReward asks the server for the reward and shows the answer as a PopupWindow banner.
 * Because the manager outlives each test, tearDown hides its tip before the pages close.
 */
package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.TestPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.views.TaskProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** RewardTipManager follows the resumed activity, shows its tip there and the server's reward answer on top. */
@RunWith(RobolectricTestRunner.class)
public class RewardTipManagerTest {

    private TestPages pages;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A process-wide instance, so tip state from one test would reach the next without the hide in
     * tearDown.
     */
    private final RewardTipManager manager = RewardTipManager.getInstance();

    @Before
    public void setUp() throws Exception {
        pages = new TestPages();
        manager.register(app);
    }

    @After
    public void tearDown() {
        manager.hideRewardTip(false);
        pages.close();
    }

    /**
     * Gives the title of the latest popup, or null when none is showing, so a banner that has
     * timed out reads as null.
     */
    private static String banner() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing()
                ? ((TextView) popup.getContentView().findViewById(R.id.ym_tips_title)).getText().toString() : null;
    }

    @Test
    public void tipOverResumedActivityAndRewardBanners() {
        ActivityController<Activity> c = pages.build(Activity.class, new Intent());
        Activity activity = c.setup().get();
        AdInfo info = new AdInfo();
        // A remaining time of -1 sends the first handleReward call down the no-time-left path.
        info.setRemainTime(-1);
        info.setMainTip("安装后打开");
        info.setSubTip("领取奖励");
        info.setRewardAmount("500");
        info.setTaskId(2);
        info.setRetryCount(1);

        manager.showRewardTip(info);
        TaskProgressBar bar = activity.findViewById(R.id.ym_progressBar_ll);
        assertTrue(bar.isShowing() && bar.isTipShowing());
        // The bar's first child shows the reward amount under its label, split over two lines.
        assertEquals("金币\n500", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("安装后打开/领取奖励", TestPages.tip(activity));
        manager.hideRewardTip(true);
        // hideRewardTip(true) removes the bar only after a delay; 600 ms of looper time covers it.
        TestPages.idleFor(600);
        assertNull(activity.findViewById(R.id.ym_progressBar_ll));

        // no time left: the server's answer shows as the top banner for three seconds
        manager.handleReward(info);
        await(() -> "恭喜获得10金币".equals(banner()));
        // The banner lasts three seconds; 3100 ms passes that.
        TestPages.idleFor(3100);
        assertNull(banner());
        // time left: the task's reward, which uses up its retries; the answer shows whatever it is
        info.setRemainTime(10);
        manager.handleReward(info);
        await(() -> "恭喜获得50金币".equals(banner()));
        // The claim with time left marks the info's state as 1.
        assertEquals(1, info.getState());
        info.setTaskId(9);
        manager.handleReward(info);
        await(() -> "今日奖励已领完".equals(banner()));
        // The retry count fell from 1 to 0, so the second claim spent the retry.
        assertEquals(0, info.getRetryCount());

        // paused: nothing is in front, so no tip is placed
        c.pause();
        // After pause no activity is resumed, so the tip has nowhere to go.
        manager.showRewardTip(info);
        assertNull(activity.findViewById(R.id.ym_progressBar_ll));
    }
}
