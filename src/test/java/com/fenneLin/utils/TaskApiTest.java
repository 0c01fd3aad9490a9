/*
 * Drives TaskApi's static requests against a RewardServer on a free local port, and checks what
 * each answer carries and what it leaves in AppConfig. setUp clears the database instance, starts
 * the server and stores its address as base_url, which the requests read; tearDown undoes both.
 * Each request passes a callback to await, which fills an Answer and turns the main looper until
 * the answer arrives. The tests follow one user's steps in order, because claims and reports
 * change what later fetches and balance queries return.
 */
package com.fenneLin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenneLin.activityComm.TestPages;
import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.database.AdDatabaseTest;
import com.fenneLin.database.AppConfig;
import com.fenneLin.server.RewardServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.Consumer;

/** TaskApi against the server stand-in on a free port; each answer is read as its callers read it. */
@RunWith(RobolectricTestRunner.class)
public class TaskApiTest {

    private RewardServer server;

    /** One answer: code, data, args. */
    private static class Answer {
        int code;
        Object data;
        Object[] args;
    }

    @Before
    public void setUp() throws Exception {
        AdDatabaseTest.resetInstance();
        // Port 0 lets the system pick a free port; getBaseUrl then reports the real one.
        server = new RewardServer(0);
        server.start();
        AppConfig.putString("base_url", server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AdDatabaseTest.resetInstance();
    }

    /** Makes the request and runs the main looper until the answer comes, which must come there. */
    private static Answer await(Consumer<TaskApi.ResultCallback> request) {
        Answer a = new Answer();
        // The callback returns true, and the test requires it to run on the main thread.
        request.accept((what, code, data, args) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            a.code = code;
            a.data = data;
            a.args = args;
            return true;
        });
        // Runs only until args is non-null, so an answer must bring an args array to be seen at
        // all.
        TestPages.await(() -> a.args != null);
        return a;
    }

    private static Answer register() {
        return await(TaskApi::registerUser);
    }

    private static Answer fetchConfig() {
        return await(TaskApi::fetchConfig);
    }

    private static Answer claim(long id) {
        return await(cb -> TaskApi.claimAdReward(cb, id, 1));
    }

    private static Object coins() {
        // Fails unless the balance request succeeds; data is the balance itself.
        Answer a = await(TaskApi::fetchCoinBalance);
        assertEquals(0, a.code);
        return a.data;
    }

    /** Register, fetch the tasks, claim one, report a chapter: coins and the tasks left follow. */
    @Test
    public void registerFetchClaimAndReportChangeLaterAnswers() throws Exception {
        Answer reg = register();
        assertEquals(0, reg.code);
        // A successful registration answers the user id and also stores it as the current user.
        assertEquals(reg.data, AppConfig.getUser().getUserId());
        assertEquals(0, register().code);
        assertEquals("the same device keeps its user", reg.data, AppConfig.getUser().getUserId());

        assertEquals(0, fetchConfig().code);
        // fetchConfig stores the config values and the task list; later reads come from AppConfig,
        // not from the answer.
        assertEquals(0.7f, AppConfig.getFloat("second_jump_rate", 0f), 1e-6);
        assertEquals(8L, AppConfig.getLong("ad_page_alink_num", 0L));
        assertEquals(2, AppConfig.getInt("extra_reward_count", 0));
        AdInfo page = AppConfig.getAdInfo(0);
        assertEquals(1, page.getId());
        assertEquals("50", page.getCoin());
        assertEquals(60, page.getDuration());
        assertEquals(2, page.getRemainCount());
        assertEquals(2, page.getRewardTimes());
        assertEquals("浏览页面赚50金币", page.getTitle());
        assertEquals(server.getBaseUrl() + "/page/1", page.getUrl());
        assertEquals(2, AppConfig.loadAdInfo(1).getId());
        assertEquals(200 + "", AppConfig.getNextAdInfo().getCoin());
        // Five rewards are left of five in total, task 1's two among them, with the big pack left
        // out.
        assertArrayEquals(new int[]{5, 5}, AppConfig.getTaskProgress());

        Answer claimed = claim(1);
        assertEquals(0, claimed.code);
        assertEquals("恭喜获得50金币", claimed.data);
        // One claim lowers the count left by one, from 5 to 4, while the total stays at 5.
        assertArrayEquals(new int[]{4, 5}, AppConfig.getTaskProgress());
        assertEquals(1, AppConfig.getAdInfo(0).getRemainCount());
        // The balance holds one 50-coin reward.
        assertEquals(50, coins());

        Answer report = await(cb -> TaskApi.reportTaskResult(cb, "12", 3, 1, "1,3", "20,40", "书", 0, 1, "1", null));
        assertEquals(0, report.code);
        // The report answers the coins it earned, 20, in data; args carries the rest of the
        // answer, seven values.
        assertEquals(20, report.data);
        assertEquals(7, report.args.length);
        assertEquals(1, Integer.parseInt(report.args[1].toString()));
        assertEquals(1, Integer.parseInt(report.args[3].toString()));
        assertEquals(1, ((JSONArray) report.args[4]).length());
        assertEquals("12", new JSONObject((String) report.args[6]).getString("bookId"));
        // 50 from the claim plus 20 from the report gives 70.
        assertEquals(70, coins());

        // the server kept the claim: a new fetch hands back one left of task 1
        assertEquals(0, fetchConfig().code);
        assertEquals(1, AppConfig.getAdInfo(0).getRemainCount());
    }

    /** Claiming a task's last reward marks it done, the next task comes first, and a further claim fails. */
    @Test
    public void claimingUntilNoneIsLeft() throws Exception {
        register();
        fetchConfig();
        // Task 1 started with 2 left, so two claims use it up.
        claim(1);
        claim(1);
        assertEquals(2, AppConfig.getAdInfo(0).getId());
        // Both claims came off the 5, leaving 3, while the total is still 5.
        assertArrayEquals(new int[]{3, 5}, AppConfig.getTaskProgress());
        Answer refused = claim(1);
        // The server refuses a third claim with code -5.
        assertEquals(-5, refused.code);
        assertEquals("任务已完成", refused.data);
        // Two 50-coin rewards make 100; the refused claim adds nothing.
        assertEquals(100, coins());
    }

    /** Reports without an answer reach the server with their fields, in order. */
    @Test
    public void failAndAdEventReportsReachTheServer() throws Exception {
        register();
        // These reports take no callback, so the test cannot wait on them directly.
        TaskApi.reportTaskFail(1, "1,2", "10,20", 1);
        TaskApi.reportAdEvent("15", 240);
        coins(); // requests go out one after another: this answer follows both reports
        // The server keeps each report as a map of its fields.
        assertEquals("1,2", server.getTaskFails().get(0).get("adClickCounts"));
        assertEquals("1", server.getTaskFails().get(0).get("failType"));
        assertEquals("240", server.getAdEvents().get(0).get("y"));
    }

    @Test
    public void failedRequestAnswersNetworkCode() throws Exception {
        // With the server stopped, the request cannot connect.
        server.stop();
        Answer a = fetchConfig();
        assertEquals(TaskApi.CODE_NETWORK, a.code);
        assertTrue(a.data instanceof String);
        // args is still filled, so await returns, but index 4 holds nothing.
        assertNull(a.args[4]);
    }

    /** An answer that is not JSON, or lacks a field the request needs, changes nothing. */
    @Test
    public void badAnswersChangeNothing() throws Exception {
        register();
        fetchConfig();
        // A non-JSON page, a success answer whose data holds only reward "x", and an object with
        // no code.
        String[] bodies = {"<html>busy</html>", "{\"code\":0,\"data\":{\"reward\":\"x\"}}", "{\"msg\":\"no code\"}"};
        for (String body : bodies) {
            HttpServer bad = serveBody(body);
            // Every request now goes to a server that answers only this body.
            AppConfig.putString("base_url", "http://127.0.0.1:" + bad.getAddress().getPort());
            Answer a = claim(1);
            // Stopped only after the answer has come, so the request is always served first.
            bad.stop(0);
            assertEquals(body, TaskApi.CODE_BAD_ANSWER, a.code);
            assertTrue(a.data instanceof String);
        }
        // Task 1 still has its 2 left, so no bad answer was counted as a claim.
        assertEquals(2, AppConfig.getAdInfo(0).getRemainCount());
    }

    private static HttpServer serveBody(final String body) throws IOException {
        // Loopback only, port 0 for a free port, and the default backlog.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length sent is counted in UTF-8 bytes, which matters once a body holds
                // non-ASCII text.
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        s.start();
        return s;
    }
}
