/*
 * Sets up and drives one hall session for the tests and records what the hall reports back. start
 * resets GameManager's static fields, SplashActivity.current and any queued ad failure so no state
 * carries over from an earlier test. It then serves zips and sound files from an in-process
 * HttpServer, points base_url at it and waits for the hall's page. The static helpers read the
 * page side: url gives the last load of the hall_web WebView, and calls and arg collect and parse
 * natvieCallJs loads. The GameListener methods append readable lines to events for assertions.
 */
package app.ad;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.gardeno.xjfactory.R;
import com.qq.e.comm.util.AdError;
import com.sun.net.httpserver.HttpServer;
import com.xiaowanzi.gamelibrary.GameManager;
import com.xiaowanzi.gamelibrary.activity.HallActivity;
import com.xiaowanzi.gamelibrary.activity.SplashActivity;
import com.xiaowanzi.gamelibrary.api.GameListener;
import com.xiaowanzi.gamelibrary.common.GameEvent;
import com.xiaowanzi.gamelibrary.common.RewardEvent;
import com.xiaowanzi.gamelibrary.common.ScoreEvent;
import com.xiaowanzi.gamelibrary.model.UserInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test run of the hall as a user starts it: a hall server on 127.0.0.1 (zip/game_&lt;id&gt;.zip
 * holding index.html, a.mp3 and bgm.mp3; snd/&lt;name&gt; a short file), base_url written first,
 * HallActivity started and its page loaded. The page's calls go to {@link #bridge}.
 */
public class HallRun implements GameListener {
    /**
     * Bound to port 0, so the system picks a free port on each run.
     */
    public HttpServer server;
    public String baseUrl;
    /**
     * Counts requests per full request URI, query included; concurrent because the server's thread
     * writes it while the test thread reads it.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Filled by the listener callbacks and cleared by tests between phases.
     */
    public final List<String> events = new ArrayList<>();
    public HallActivity hall;
    public HallBridge bridge;

    public HallRun start() throws IOException {
        GameManager.currentGameId = 0;
        GameManager.gameListener = null;
        GameManager.userInfo = new UserInfo();
        SplashActivity.current = null;
        // Drops a failure left queued by an earlier test so the first load here succeeds.
        AdError.takeNextLoadFailure();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(exchange.getRequestURI().toString(), 1, Integer::sum);
            // Any /zip/game_ path gets the same zip whatever the id, /snd/ paths get three bytes,
            // and everything else gets 404.
            byte[] body = path.startsWith("/zip/game_") ? zip() : path.startsWith("/snd/") ? new byte[] {1, 2, 3} : null;
            // A length of -1 means no response body, which pairs with the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Written and committed before the activity is built, so the hall uses this server as its
        // base url from the start.
        prefs().edit().putString("base_url", baseUrl).commit();
        hall = Robolectric.buildActivity(HallActivity.class).setup().get();
        bridge = bridgeOf(hall);
        // The hall page counts as loaded once the WebView's last URL ends with /index.html.
        waitFor(() -> url(hall).endsWith("/index.html"));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"index.html", "a.mp3", "bgm.mp3"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds a short HTML string containing its own name, and the .mp3
                // entries hold the same kind of text.
                zip.write(("<html>" + name + "</html>").getBytes());
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The hall's own preferences file; HallBridgeTest reads per-game items from HappyGame
     * separately.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
    }

    public static WebView web(Activity activity) {
        return activity.findViewById(R.id.hall_web);
    }

    public static String url(Activity activity) {
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        // Never null, so callers can call endsWith or startsWith on the result at once.
        return url == null ? "" : url;
    }

    public static HallBridge bridgeOf(Activity activity) {
        // The object the activity registered on its WebView under the name HallBridge.
        return (HallBridge) shadowOf(web(activity)).getJavascriptInterface("HallBridge");
    }

    /** Runs the main looper (and lets downloads go on) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass drains the main looper, then sleeps 10 ms of real time so server and
            // download threads can deliver before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws AssertionError, so a page that never loads stops the test here after 10 s.
        fail("timed out");
    }

    /** Runs the main looper task by task and returns each natvieCallJs load the page got. */
    public static List<String> calls(Activity activity) {
        List<String> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Only changes of the last loaded URL count, so the same natvieCallJs load twice in a row
        // is recorded once.
        String last = url(activity);
        while (!looper.isIdle()) {
            looper.runOneTask();
            String now = url(activity);
            // Any other URL change, such as a page load, is not returned but still becomes the new
            // last value.
            if (!now.equals(last) && now.startsWith("javascript:natvieCallJs(")) {
                seen.add(now);
            }
            last = now;
        }
        return seen;
    }

    /** The JSON that a natvieCallJs load handed to the page under the name. */
    public static JSONObject arg(String load, String name) throws Exception {
        // Expected shape is javascript:natvieCallJs('name','<json>'), so the JSON lies between
        // this prefix and the final two characters, the quote and the closing parenthesis.
        String prefix = "javascript:natvieCallJs('" + name + "','";
        assertTrue(load, load.startsWith(prefix));
        return new JSONObject(load.substring(prefix.length(), load.length() - 2));
    }

    @Override
    public void onGameStart(GameEvent event) {
        // Event lines are plain strings so tests can compare whole lists, for example start 5
        // Five.
        events.add("start " + event.getGameId() + " " + event.getGameName());
    }

    @Override
    public void onGameOver(GameEvent event) {
        events.add("over " + event.getGameId() + " " + event.getGameName());
    }

    @Override
    public void onGameScore(ScoreEvent event) {
        // An empty name leaves two spaces in a row, as in score 5  100 new 1.
        events.add("score " + event.getGameId() + " " + event.getGameName() + " " + event.getScore() + " new " + event.getNewRecord());
    }

    @Override
    public void onVideoShow(GameEvent event) {
        events.add("video " + event.getGameId());
    }

    @Override
    public void onVideoReward(RewardEvent event) {
        // The ad tests expect code 0 for a finished video and -1 for one closed early.
        events.add("reward " + event.getGameId() + " code " + event.getCode());
    }
}
