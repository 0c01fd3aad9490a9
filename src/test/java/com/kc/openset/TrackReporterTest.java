package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.RewardTokenUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackReporterTest {

    @Test
    public void eventsErrorsAndRewardVerifyArriveWithTheirFields() throws Exception {
        final Map<String, JSONObject> received = new ConcurrentHashMap<>();
        final CountDownLatch latch = new CountDownLatch(3);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            try {
                received.put(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), new JSONObject(body.toString("UTF-8")));
            } catch (Exception ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            latch.countDown();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Context context = RuntimeEnvironment.getApplication();
            TrackReporter.trackEvent(base + "/track/event/imp", context, "req1", "oset_banner", 1, "opendsp");
            TrackReporter.trackError(base + "/error/log", context, "req1", "oset_banner", 1, "huiliang", "3");
            TrackReporter.sendRewardVerify(base + "/reward/input/", "req2");
            assertEquals(true, latch.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        JSONObject event = received.get("POST /track/event/imp");
        assertEquals("com.gardeno.xjfactory", event.getString("packageName"));
        assertEquals("req1", event.getString("requestId"));
        assertEquals("oset_banner", event.getString("positionId"));
        assertEquals(1, event.getInt("type"));
        assertEquals("opendsp", event.getString("platform"));
        assertFalse(event.has("code"));
        JSONObject error = received.get("POST /error/log");
        assertEquals("huiliang", error.getString("platform"));
        assertEquals("3", error.getString("code"));
        JSONObject verify = received.get("POST /reward/input/");
        assertEquals("req2", verify.getString("requestId"));
        assertEquals(RewardTokenUtil.getToken("req2"), verify.getString("token"));
    }
}
