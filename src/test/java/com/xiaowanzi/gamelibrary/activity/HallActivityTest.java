package com.xiaowanzi.gamelibrary.activity;

import static app.ad.HallRun.arg;
import static app.ad.HallRun.bridgeOf;
import static app.ad.HallRun.calls;
import static app.ad.HallRun.prefs;
import static app.ad.HallRun.url;
import static app.ad.HallRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.gardeno.xjfactory.R;
import com.umeng.analytics.MobclickAgent;
import com.xiaowanzi.gamelibrary.GameManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.ad.HallRun;

@RunWith(RobolectricTestRunner.class)
public class HallActivityTest {
    private HallRun run;

    @Before
    public void start() throws Exception {
        run = new HallRun().start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The hall zip is fetched, unpacked and shown; closeWaitting enters the hall; closeHall finishes. */
    @Test
    public void hallOpensFromItsZip() throws Exception {
        assertEquals(1, (int) run.hits.get("/zip/game_0.zip?ver=0"));
        String dir = run.hall.getFilesDir() + "/games/game_0_0";
        assertEquals("file://" + dir + "/index.html", url(run.hall));
        assertTrue(new File(dir, "a.mp3").exists());
        View waiting = run.hall.findViewById(R.id.hall_waiting);
        assertEquals(View.VISIBLE, waiting.getVisibility());

        run.bridge.closeWaitting();
        List<String> calls = calls(run.hall);
        assertEquals(1, calls.size());
        assertEquals(1000, arg(calls.get(0), "enter_hall").getInt("code"));
        assertEquals(View.GONE, waiting.getVisibility());

        run.bridge.closeHall();
        assertTrue(run.hall.isFinishing());
    }

    /** starGame opens the game's zip with the game id current while it shows; starHGame opens a link. */
    @Test
    public void gamesOpenFromTheHall() throws Exception {
        run.bridge.starGame(5, 2);
        Intent intent = shadowOf(run.hall).getNextStartedActivity();
        ActivityController<MyGameWebViewActivity> game = Robolectric.buildActivity(MyGameWebViewActivity.class, intent).setup();
        waitFor(() -> url(game.get()).endsWith("/index.html"));
        assertEquals("file://" + run.hall.getFilesDir() + "/games/game_5_2/index.html", url(game.get()));
        assertEquals(1, (int) run.hits.get("/zip/game_5.zip?ver=2"));
        assertEquals(5, GameManager.getGameId());
        bridgeOf(game.get()).closeHall();
        assertFalse(game.get().isFinishing());
        game.destroy();
        assertEquals(0, GameManager.getGameId());

        run.bridge.starHGame(7, run.baseUrl + "web/7.html");
        intent = shadowOf(run.hall).getNextStartedActivity();
        MyGameWebViewActivity web = Robolectric.buildActivity(MyGameWebViewActivity.class, intent).setup().get();
        assertEquals(run.baseUrl + "web/7.html", url(web));
        assertEquals(7, GameManager.getGameId());
    }

    /** showOpenAD type 1 opens the splash with the pos id, type 0 cancels it. */
    @Test
    public void splashOpensAndCancels() {
        run.bridge.showOpenAD("s1", 1);
        shadowOf(run.hall.getMainLooper()).idle();
        Intent intent = shadowOf(run.hall).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra("pos_id"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(run.hall.getMainLooper()).idle();
        assertFalse(splash.isFinishing());

        run.bridge.showOpenAD("s1", 0);
        shadowOf(run.hall.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** updateHall fetches the newer hall and reloads; saveScreen, showMessage and umlog. */
    @Test
    public void updateSaveMessageAndLog() {
        run.bridge.updateHall(3);
        assertEquals(3, prefs().getInt("hall_version_first", 0));
        run.bridge.updateHall(4);
        waitFor(() -> url(run.hall).contains("/game_0_4/"));
        assertEquals(1, (int) run.hits.get("/zip/game_0.zip?ver=4"));
        assertEquals(4, prefs().getInt("hall_version", 0));

        run.bridge.saveScreen();
        shadowOf(run.hall.getMainLooper()).idle();
        File[] saved = run.hall.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);

        run.bridge.showMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        run.bridge.umlog("hall_open");
        assertTrue(MobclickAgent.events.contains("hall_open"));
    }
}
