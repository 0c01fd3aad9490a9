/*
 * Builds small JSON bodies for event, error and reward-verify reports and hands each one to post,
 * which sends it on a pooled daemon thread and returns at once. trackEvent is trackError with no
 * code, so both use one body shape: package name, request id, position id, type and platform.
 * Callers never see the outcome, because the response code or exception is only logged at info
 * level.
 */
package com.kc.openset.net;

import android.content.Context;

import com.kc.openset.util.Logger;
import com.kc.openset.util.RewardTokenUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 事件、错误上报和激励校验，在后台线程以JSON POST发到给定的地址
 */
public class TrackReporter {
    /**
     * A cached pool can give each report its own thread, so reports run in parallel and their
     * order is not kept; daemon threads let the process exit while reports are still pending.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "oset-track");
            t.setDaemon(true);
            return t;
        }
    });

    public static void trackEvent(String url, Context context, String requestId, String positionId, int type, String platform) {
        trackError(url, context, requestId, positionId, type, platform, null);
    }

    /**
     * code is added only when it is non-null, and trackEvent passes null, so an event body never
     * carries a code key.
     */
    public static void trackError(String url, Context context, String requestId, String positionId, int type, String platform, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("packageName", context.getPackageName());
            body.put("requestId", requestId);
            body.put("positionId", positionId);
            body.put("type", type);
            body.put("platform", platform);
            if (code != null) {
                body.put("code", code);
            }
        } catch (JSONException ignored) {
        }
        // The body is posted even if building it threw part way; whatever keys were put before the
        // failure still go out.
        post(url, body);
    }

    /**
     * 激励校验，带上请求id和它的token
     */
    public static void sendRewardVerify(String url, String requestId) {
        JSONObject body = new JSONObject();
        try {
            body.put("requestId", requestId);
            // The token comes from RewardTokenUtil, so it is the one this request id already got,
            // or a new one if none was made yet.
            body.put("token", RewardTokenUtil.getToken(requestId));
        } catch (JSONException ignored) {
        }
        post(url, body);
    }

    private static void post(final String url, final JSONObject body) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Five-second limits on connect and read keep a stalled server from holding a
                    // pool thread for long.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode is the call that waits for the server's answer; the response
                    // body is never read.
                    Logger.info("track", url + " " + conn.getResponseCode());
                } catch (Exception e) {
                    Logger.info("track", url + " " + e);
                } finally {
                    // conn stays null when the URL is malformed or openConnection throws, which is
                    // why it is checked here.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
