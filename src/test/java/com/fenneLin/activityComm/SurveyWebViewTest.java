/*
 * Robolectric tests of SurveyWebView, which shows TaskWebFragment for an intent's url. Pages are
 * built through TestPages so they are torn down. Loads are reported with show, link taps with
 * follow, and page events such as onPageReady, onTaskConfig and onPageMode are called directly on
 * CommonWebView. The tests cover url markers that open and close pages with result codes, waits
 * for sign-in and config before loading, ad and reading tasks with their progress, swipes and
 * rewards, and the reward-video round trip through activity results.
 */
package com.fenneLin.activityComm;

import static com.fenneLin.activityComm.TestPages.await;
import static com.fenneLin.activityComm.TestPages.bar;
import static com.fenneLin.activityComm.TestPages.follow;
import static com.fenneLin.activityComm.TestPages.show;
import static com.fenneLin.activityComm.TestPages.swipe;
import static com.fenneLin.activityComm.TestPages.tip;
import static com.fenneLin.activityComm.TestPages.title;
import static com.fenneLin.activityComm.TestPages.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenneLin.R;
import com.fenneLin.database.AppConfig;
import com.fenneLin.utils.TaskApi;
import com.fenneLin.views.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * SurveyWebView with a url shows TaskWebFragment. The page's calls are made on the Client
 * interface, the web view's loads reported to its client as the web view would.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyWebViewTest {

    private static final String AD = "http://ad.example/a";
    private TestPages pages;

    @Before
    public void setUp() throws Exception {
        pages = new TestPages();
        // The task filter and config are stored before any page reads them.
        TestPages.call(TaskApi::fetchTaskFilter);
        TestPages.call(TaskApi::fetchConfig);
    }

    @After
    public void tearDown() {
        pages.close();
    }

    /** Starts the page on the intent and checks the url it loads first. */
    private SurveyWebView open(Intent intent, String loads) {
        // The first load is checked after create and start only, since the javascript: calls of a
        // resumed page would replace the shadow's last loaded url.
        ActivityController<SurveyWebView> c = pages.build(SurveyWebView.class, intent);
        c.create().start();
        assertEquals(loads, shadowOf(webView(c.get())).getLastLoadedUrl());
        return c.postCreate(null).resume().visible().get();
    }

    private SurveyWebView open(String url) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class).putExtra("url", url), url);
    }

    /** The task page loaded and ready, told the chapter's task; taskToday: today's task goes on. */
    private SurveyWebView readerPage(String condition, boolean taskToday) {
        // Storing the current time as task_status_time makes today's task go on; the await below
        // then expects reward stage 0 instead of 1.
        if (taskToday) {
            AppConfig.putLong("task_status_time", System.currentTimeMillis());
        }
        SurveyWebView page = open(pages.url("/page/1"));
        CommonWebView web = webView(page);
        show(web, pages.url("/page/1"));
        web.onPageReady();
        // condition is inserted unquoted, so callers pass a JSON object literal.
        web.onTaskConfig("{\"bookId\":7,\"chapterId\":3,\"condition\":" + condition + "}");
        web.onPageMode("reader");
        await(() -> web.getRewardStage() == (taskToday ? 0 : 1) && title(page).startsWith("我的金币"));
        return page;
    }

    @Test
    public void opensTaskPageWithCoinBalance() {
        SurveyWebView page = open(pages.url("/page/1"));
        // The load progress view is visible until the page reports ready.
        assertTrue(page.findViewById(R.id.ym_webview_progress).isShown());
        show(webView(page), pages.url("/page/1"));
        webView(page).onPageReady();
        await(() -> title(page).equals("我的金币(0)"));
    }

    /**
     * A page that needs a signed-in user loads once this device is registered. Not resumed: the
     * javascript: calls of a resumed page would count as its url here, unlike in a real web view.
     */
    @Test
    public void signsInBeforeLoadingWhenAsked() {
        // Without user_id the device counts as signed out, so the page must register before it
        // loads.
        AppConfig.remove(new String[]{"user_id"});
        String url = pages.url("/page/1?_needloginbeforemonthpay=1");
        SurveyWebView page = pages.build(SurveyWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class).putExtra("url", url)).create().start().get();
        // Nothing is loaded while sign-in is still running.
        assertEquals(null, shadowOf(webView(page)).getLastLoadedUrl());
        await(() -> url.equals(shadowOf(webView(page)).getLastLoadedUrl()));
        assertTrue(AppConfig.getUser().isLoggedIn());
    }

    /** An ad page without a server: it waits for the first config fetch once, then loads. */
    @Test
    public void adPageLoadsAfterFailedConfigFetch() {
        // Without config_setup the config has never been fetched. With the server stopped the
        // fetch fails, and the page must still load once that attempt ends.
        AppConfig.remove(new String[]{"config_setup"});
        String url = pages.url("/page/1");
        pages.server.stop();
        SurveyWebView page = pages.start(SurveyWebView.class, new Intent(RuntimeEnvironment.getApplication(),
                SurveyWebView.class).putExtra("url", url).putExtra("adPage", true));
        await(() -> url.equals(shadowOf(webView(page)).getLastLoadedUrl()));
    }

    @Test
    public void markersOpenAndClosePages() throws Exception {
        SurveyWebView root = open(pages.url("/page/1"));
        // dbnewopen: a new page for result 101, which loads the url without its marker
        assertTrue(follow(webView(root), pages.url("/page/2?dbnewopen")));
        // The request's intent is reused below, where receiveResult matches the result against it.
        ShadowActivity.IntentForResult request = shadowOf(root).getNextStartedActivityForResult();
        SurveyWebView second = open(request.intent, pages.url("/page/2?none"));
        // dbbackrefreshex: back with result 100 and the url the opener loads
        assertTrue(follow(webView(second), pages.url("/page/3?dbbackrefreshex")));
        assertTrue(second.isFinishing());
        assertEquals(100, shadowOf(second).getResultCode());
        // Hands the second page's result back to the opener, as the system would on return.
        shadowOf(root).receiveResult(request.intent, 100, shadowOf(second).getResultIntent());
        assertEquals(pages.url("/page/3?none"), shadowOf(webView(root)).getLastLoadedUrl());

        // dbbackroot and dbbackrootrefresh close every page above the first
        for (String marker : new String[]{"dbbackroot", "dbbackrootrefresh"}) {
            follow(webView(root), pages.url("/page/2?dbnewopen"));
            SurveyWebView b = (SurveyWebView) pages.startNext(root);
            follow(webView(b), pages.url("/page/4?dbnewopen"));
            SurveyWebView c = (SurveyWebView) pages.startNext(b);
            assertTrue(follow(webView(c), pages.url("/page/5?" + marker)));
            assertTrue(b.isFinishing() && c.isFinishing());
            assertFalse(root.isFinishing());
            // The page just above the first reports 100 for the refresh form and RESULT_CANCELED
            // for the plain one.
            assertEquals(marker.endsWith("refresh") ? 100 : Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        }
        // dbback closes this page only; dbbackroot on the first page closes it
        follow(webView(root), pages.url("/page/2?dbnewopen"));
        SurveyWebView d = (SurveyWebView) pages.startNext(root);
        assertTrue(follow(webView(d), pages.url("/page/6?dbback")));
        assertTrue(d.isFinishing());
        assertFalse(root.isFinishing());
        // dbbackroot on the first page has nothing above it, so it closes that page itself.
        assertTrue(follow(webView(root), pages.url("/page/7?dbbackroot")));
        assertTrue(root.isFinishing());
    }

    /** Ad-page mode: the server's ad task runs over two pages of an ad and claims its coins. */
    @Test
    public void adPageTaskClaimsItsReward() {
        SurveyWebView page = pages.start(SurveyWebView.class, new Intent(RuntimeEnvironment.getApplication(),
                SurveyWebView.class).putExtra("url", pages.url("/page/1")).putExtra("adPage", true));
        CommonWebView web = webView(page);
        await(() -> title(page).equals("我的金币(0)"));
        // the progress runs in real time: the task's 15 to 45 s made 0
        ReflectionHelpers.setField(ReflectionHelpers.getField(page, "fragment"), "durationSeconds", 0);
        follow(web, AD);
        follow(web, AD + "/detail");
        TestPages.idleFor(10000);
        // Time alone brings the progress to 120; the two swipes are what move it further.
        await(() -> bar(page).getProgress() >= 120);
        // Each swipe is a quick finger move from y 600 up to 100 over the web view.
        swipe(web, 600, 100);
        swipe(web, 600, 100);
        await(() -> title(page).equals("我的金币(30)"));
    }

    /** Today's task: the ad is visited and clicked, swiped to 360, and back at the book reported done. */
    @Test
    public void adTaskSwipedToFullIsReportedDone() {
        SurveyWebView page = readerPage("{\"duration\":1,\"detectMode\":\"FORCE\"}", true);
        CommonWebView web = webView(page);
        follow(web, AD);
        await(() -> tip(page).endsWith("选择广告后点击查看详情"));
        follow(web, AD + "/detail");
        TestPages.idleFor(10000);
        await(() -> bar(page).getProgress() >= 120);
        swipe(web, 600, 100);
        swipe(web, 600, 100);
        // Two swipes after the timed part bring the bar to 360, and the tip then sends the user
        // back to the reading page.
        await(() -> bar(page).getProgress() >= 360 && tip(page).endsWith("返回阅读页继续免费读小说"));
        // Returning to reader mode is what reports today's task, done here and failed in the
        // early-leave test.
        web.onPageMode("reader");
        await(() -> web.getRewardStage() == 1 && title(page).equals("我的金币(20)"));
        assertTrue(tip(page).startsWith("开启成功"));
        // A fail flag of "0" marks success; the early-leave test expects "1".
        assertEquals("0", web.getTaskFailFlag());
    }

    /** Today's task left before the progress is full: a failed task is reported and shown. */
    @Test
    public void adTaskLeftEarlyIsReportedFailed() {
        SurveyWebView page = readerPage("{\"duration\":1,\"detectMode\":\"FORCE\"}", true);
        CommonWebView web = webView(page);
        follow(web, AD);
        // Reader mode is reported after only the first ad page, before any progress, so the server
        // receives a failure with failType "0".
        web.onPageMode("reader");
        await(() -> server().getTaskFails().size() == 1 && tip(page).startsWith("开启失败"));
        assertEquals("0", server().getTaskFails().get(0).get("failType"));
        assertEquals("1", web.getTaskFailFlag());
    }

    /** A page left while its task progress runs stops that progress. */
    @Test
    public void leavingThePageStopsTheProgress() {
        // A 100-second duration on a non-today task keeps the progress thread alive long enough to
        // be counted.
        SurveyWebView page = readerPage("{\"duration\":100}", false);
        follow(webView(page), AD);
        await(() -> bar(page).getProgress() >= 1);
        assertEquals(1, TestPages.progressThreads(TaskWebFragment.class));
        pages.close();
        await(() -> TestPages.progressThreads(TaskWebFragment.class) == 0);
    }

    /** No task today: a full progress on an ad earns the extra reward while some are left. */
    @Test
    public void extraRewardAfterFullProgress() {
        SurveyWebView page = readerPage("{\"duration\":1}", false);
        CommonWebView web = webView(page);
        follow(web, AD);
        await(() -> bar(page).getProgress() >= 120);
        swipe(web, 600, 100);
        swipe(web, 600, 100);
        await(() -> title(page).equals("我的金币(10)"));
        // extra_reward_count counts the extra rewards already given; one was given here.
        assertEquals(1, AppConfig.getInt("extra_reward_count", 0));
    }

    /** The page asks for the reward video; one played to its end is reported and its coins shown. */
    @Test
    public void rewardVideoAnswerIsReportedAndAccepted() throws Exception {
        // The condition's duration is the only difference from shortRewardVideoIsRefused: 15 here
        // is accepted, 1 there is refused.
        SurveyWebView page = readerPage("{\"duration\":15}", true);
        watchRewardVideo(page);
        await(() -> title(page).equals("我的金币(20)") && tip(page).startsWith("开启成功"));
        assertTrue(server().getTaskFails().isEmpty());
    }

    /** A reward video shorter than the server asks: the report is refused and a failure sent. */
    @Test
    public void shortRewardVideoIsRefused() throws Exception {
        SurveyWebView page = readerPage("{\"duration\":1}", true);
        watchRewardVideo(page);
        await(() -> server().getTaskFails().size() == 1);
        assertEquals("1", server().getTaskFails().get(0).get("failType"));
    }

    /** The page asks for the reward video, which plays to its end; its answer goes back to the page. */
    private void watchRewardVideo(SurveyWebView page) throws Exception {
        webView(page).onRewardVideoRequest();
        TestPages.idleFor(100);
        ShadowActivity.IntentForResult request = shadowOf(page).peekNextStartedActivityForResult();
        // The reward video is started for result with request code 20000.
        assertEquals(20000, request.requestCode);
        Activity video = pages.startNext(page);
        // The video page's player is the first child of its content root.
        CommonWebView player = (CommonWebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        ((com.fenneLin.views.VideoWebView) player).onPlay();
        ((com.fenneLin.views.VideoWebView) player).onVideoSkip();
        // onPlay then onVideoSkip end the video, and the page finishes with "complete" true in its
        // result.
        await(video::isFinishing);
        assertTrue(shadowOf(video).getResultIntent().getBooleanExtra("complete", false));
        // The player's result is handed back to the task page, which reports it to the server.
        shadowOf(page).receiveResult(request.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
    }

    private com.fenneLin.server.RewardServer server() {
        return pages.server;
    }
}
