/*
 * Robolectric tests of RewardTaskActivity as launched by RewardUtils.launchTask, run against the
 * TestPages server. setUp fetches the config and edits the local TaskRecord rows so that tasks
 * finish in seconds. Each test then launches the page, reports its first page loaded and follows
 * ad links. It drives the looper until the tip, the coin title or the progress bar reaches the
 * awaited state. Reward claims sent to the server before launch decide which task the page picks.
 */
package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.TestPages.await;
import static com.fenneLin.activityComm.TestPages.bar;
import static com.fenneLin.activityComm.TestPages.follow;
import static com.fenneLin.activityComm.TestPages.show;
import static com.fenneLin.activityComm.TestPages.tip;
import static com.fenneLin.activityComm.TestPages.title;
import static com.fenneLin.activityComm.TestPages.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenneLin.database.AdDatabase;
import com.fenneLin.database.AppConfig;
import com.fenneLin.utils.RewardUtils;
import com.fenneLin.utils.TaskApi;
import com.fenneLin.views.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RewardUtils.launchTask shows RewardWebFragment for the next ad task (the server's task 1, made one second long). */
@RunWith(RobolectricTestRunner.class)
public class RewardTaskActivityTest {

    private static final String AD = "http://ad.example/a";
    private TestPages pages;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        pages = new TestPages();
        // The config fetch completes before any row is edited; task 1's ad duration is then cut to
        // one second.
        TestPages.call(TaskApi::fetchConfig);
        task(1, "adDuration", 1);
    }

    @After
    public void tearDown() {
        pages.close();
    }

    /**
     * Updates one column of the TaskRecord row with this id. If no row matches, nothing changes
     * and the test runs on the stored value.
     */
    private void task(int id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        AdDatabase.getInstance(app).updateRecord("TaskRecord", values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Checks that launchTask started RewardTaskActivity, then starts it through pages so close()
     * tears it down. It reports the first page as loaded and gives the fragment a second of looper
     * time to set up.
     */
    private RewardTaskActivity launch() {
        RewardUtils.launchTask(false, false, true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardTaskActivity.class.getName(), next.getComponent().getClassName());
        RewardTaskActivity page = pages.start(RewardTaskActivity.class, next);
        show(webView(page), pages.url("/page/1"));
        TestPages.idleFor(1000);
        return page;
    }

    /** Two pages of the ad visited: the progress runs full, the reward is claimed, the next-task bar opens the next page. */
    @Test
    public void visitingTheAdEarnsRewardThenNextTask() {
        RewardTaskActivity page = launch();
        assertEquals("浏览页面赚50金币/浏览页面1分钟领取奖励", tip(page));
        CommonWebView web = webView(page);
        // The first ad page only changes the tip to ask for a detail click; following the detail
        // link is what starts the progress.
        follow(web, AD);
        assertTrue(tip(page).endsWith("选择广告后点击查看详情"));
        follow(web, AD + "/detail");
        // Ten seconds of looper time pass the one-second duration; await then leaves room for the
        // background progress and the reward claim.
        TestPages.idleFor(10000);
        await(() -> title(page).equals("我的金币(50)") && tip(page).startsWith("再赚一票(1/5)"));
        assertEquals("再赚一票(1/5)/完成全部任务再得200金币", tip(page));
        // Child 0 of the bar is the next-task control here. Clicking it finishes this page and
        // starts a fresh RewardTaskActivity.
        bar(page).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        assertEquals(RewardTaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page left while its progress runs stops that progress. */
    @Test
    public void leavingThePageStopsTheProgress() {
        // A 100-second duration keeps the progress thread running long enough to be counted.
        task(1, "adDuration", 100);
        RewardTaskActivity page = launch();
        follow(webView(page), AD);
        follow(webView(page), AD + "/detail");
        await(() -> bar(page).getProgress() >= 1);
        assertEquals(1, TestPages.progressThreads(RewardWebFragment.class));
        // close() pauses, stops and destroys the page, after which no thread of the fragment may
        // stay alive.
        pages.close();
        await(() -> TestPages.progressThreads(RewardWebFragment.class) == 0);
    }

    /** The server's task without clicks (task 2, once task 1 is done) runs on the page's scrolling; back shows the exit reward bar first. */
    @Test
    public void scrollingEarnsRewardAndBackShowsExitBar() {
        // Two server claims for task 1 complete it, so the launch that follows is expected to take
        // task 2, shortened next.
        TestPages.call(cb -> TaskApi.claimAdReward(cb, 1, 1));
        TestPages.call(cb -> TaskApi.claimAdReward(cb, 1, 1));
        task(2, "adDuration", 1);
        RewardTaskActivity page = launch();
        CommonWebView web = webView(page);
        // With sdkback "1", back shows the given title and desc as the tip instead of leaving, so
        // the page stays open.
        web.onTaskConfig("{\"sdkback\":\"1\",\"title\":\"大礼包\",\"desc\":\"再点一次退出\"}");
        TestPages.idleFor(10);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestPages.idleFor(400);
        assertEquals("大礼包/再点一次退出", tip(page));
        assertFalse(page.isFinishing());
        // Six more seconds let the exit tip give way to the task's own tip.
        TestPages.idleFor(6000);
        assertEquals("看广告赚零钱/滑动浏览广告1分钟即可领取奖励", tip(page));
        // A reported scroll height drives this task's progress instead of clicks. The balance of
        // 130 includes the two earlier claims.
        web.onScrollHeight("{\"scrollHeight\":5000}");
        await(() -> title(page).equals("我的金币(130)"));
    }

    /** The last task done: the big pack is offered and the app told; claiming it closes the page. */
    @Test
    public void lastTaskOffersBigPack() {
        TestPages.call(cb -> TaskApi.claimAdReward(cb, 1, 1));
        // taskCount 0 on task 2 leaves task 1 as the last task, so finishing it triggers the
        // big-pack flow.
        task(2, "taskCount", 0);
        RewardTaskActivity page = launch();
        CommonWebView web = webView(page);
        follow(web, AD);
        follow(web, AD + "/detail");
        TestPages.idleFor(10000);
        await(() -> tip(page).endsWith("点击领取200超阅金币奖励"));
        // The app learns every task is done through this stored state and the ACTION_TASK_COMPLETE
        // broadcast.
        assertEquals(2, AppConfig.getInt("task_state_for_reward_open", 0));
        assertEquals(RewardUtils.ACTION_TASK_COMPLETE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Child 1 of the bar is the claim area. Clicking it raises the balance to 300, the page
        // finishes a second later, and ad info 0 is cleared.
        bar(page).getChildAt(1).performClick();
        await(() -> title(page).equals("我的金币(300)"));
        TestPages.idleFor(1000);
        assertTrue(page.isFinishing());
        assertNull(AppConfig.getAdInfo(0));
    }
}
