/*
 * Helpers the page tests share. An instance resets the ad database, starts a RewardServer on a
 * free port, points base_url at it and registers the device. It then tracks every activity
 * controller it builds, so close() can tear them down before stopping the server. Static helpers
 * drive the main looper, find the standard views by id, and act for the web view and the user by
 * reporting loads, taps and swipes to the page's client.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.database.AdDatabaseTest;
import com.fenneLin.database.AppConfig;
import com.fenneLin.server.RewardServer;
import com.fenneLin.utils.TaskApi;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.TaskProgressBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the tests of the pages share: the server stand-in, the started pages, the page's and user's moves. */
public class TestPages {

    public final RewardServer server;
    /**
     * Every controller built, in order; close() walks them all, including pages that have already
     * finished.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the server on a free port, points the SDK at it and registers this device. */
    public TestPages() throws Exception {
        AdDatabaseTest.resetInstance();
        // Port 0 lets the server take any free port; getBaseUrl then carries the one chosen.
        server = new RewardServer(0);
        server.start();
        AppConfig.putString("base_url", server.getBaseUrl());
        // Blocks until registration answers, so every test starts with a registered device.
        call(TaskApi::registerUser);
    }

    public void close() {
        for (ActivityController<?> c : controllers) {
            try {
                // A controller whose page is already gone throws here. The catch lets close()
                // reach the rest and still stop the server.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        server.stop();
    }

    public <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        return c;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the whole create-to-visible lifecycle at once.
        return build(type, intent).setup().get();
    }

    /** Starts the activity the given one started last, as the system would. */
    public Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started page can be
        // started here only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public String url(String path) {
        return server.getBaseUrl() + path;
    }

    /**
     * Waits only for the callback to fire, whatever its code or data; a failed request is not
     * caught here but by the test's later asserts.
     */
    public static void call(Consumer<TaskApi.ResultCallback> request) {
        // A one-element array, so the callback lambda can write the flag.
        final boolean[] done = {false};
        request.accept((what, code, data, args) -> done[0] = true);
        await(() -> done[0]);
    }

    /** Runs the main looper (and the time of its delayed work) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Gives up after ten seconds of wall-clock time. Each round advances the looper 100 ms and
        // sleeps 10 ms so background threads such as downloads and progress can move.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idleFor(long ms) {
        // Advances the paused main looper's clock, running every message due within that span,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static CommonWebView webView(Activity page) {
        return page.findViewById(R.id.ym_content_wv);
    }

    public static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.ym_title_tv)).getText().toString();
    }

    public static TaskProgressBar bar(Activity page) {
        return page.findViewById(R.id.ym_progressBar_ll);
    }

    /** The task bar's tip as "title/text". */
    public static String tip(Activity page) {
        // Child 1 of the bar is a group holding the tip's title, then its text.
        ViewGroup tip = (ViewGroup) bar(page).getChildAt(1);
        return ((TextView) tip.getChildAt(0)).getText() + "/" + ((TextView) tip.getChildAt(1)).getText();
    }

    /** A finger moving from y0 to y1 over the view. */
    public static void swipe(View view, float y0, float y1) {
        // The down and up events share the down time t, and the up comes 100 ms later at y1; equal
        // y values make a plain tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** How many live threads run code of the given page fragment (its progress threads). */
    public static long progressThreads(Class<?> fragment) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(fragment.getName() + "$"))).count();
    }

    /** The web view showing url as it reports it: load start and end to its client. */
    public static void show(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // loadUrl comes first so the shadow records the url; then start and finish are reported to
        // the client as a real web view would report them.
        view.loadUrl(url);
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    /** The user taps a link to url: the client may take it, else the web view goes there. */
    public static boolean follow(WebView view, String url) {
        // A tap comes first, so the page sees a user touch before the link is taken.
        swipe(view, 300, 300);
        if (shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        // The client did not take the url, so the view loads it as it normally would.
        show(view, url);
        return false;
    }
}
