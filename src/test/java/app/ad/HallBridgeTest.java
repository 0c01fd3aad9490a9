/*
 * Checks HallBridge's storage, score, user and device methods by calling them directly on the
 * bridge object that HallRun pulls from a WebView, either in the hall or in an opened game. Values
 * are verified both through the bridge's getters and by reading the HappyGame_Hall and HappyGame
 * preferences, so key names such as game_<id>_mark are part of what is tested. openGame goes
 * through starGame and then builds the started MyGameWebViewActivity by hand, because nothing runs
 * the next activity on its own.
 */
package app.ad;

import static app.ad.HallRun.arg;
import static app.ad.HallRun.bridgeOf;
import static app.ad.HallRun.calls;
import static app.ad.HallRun.prefs;
import static app.ad.HallRun.url;
import static app.ad.HallRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaowanzi.gamelibrary.GameManager;
import com.xiaowanzi.gamelibrary.activity.MyGameWebViewActivity;
import com.xiaowanzi.gamelibrary.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The hall page's stored values, scores, user and device calls, made as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class HallBridgeTest {
    /**
     * Fresh hall, server and reset GameManager state for every test.
     */
    private HallRun run;

    @Before
    public void start() throws Exception {
        run = new HallRun().start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Opens game 5 from the hall as starGame does and returns the bridge its page calls. */
    private HallBridge openGame() {
        // starGame only queues the start intent; the game activity is then built from it and
        // waited on until its WebView has loaded index.html.
        run.bridge.starGame(5, 1);
        MyGameWebViewActivity game = Robolectric.buildActivity(MyGameWebViewActivity.class,
                shadowOf(run.hall).getNextStartedActivity()).setup().get();
        waitFor(() -> url(game).endsWith("/index.html"));
        return bridgeOf(game);
    }

    /** Values land in HappyGame_Hall / HappyGame and come back. */
    @Test
    public void storedValuesComeBack() throws Exception {
        HallBridge b = run.bridge;
        b.setIntValue("coins", 12);
        assertEquals(12, b.getIntValue("coins", 0));
        b.setStringValue("nick", "Ann");
        assertEquals("Ann", b.getStringValue("nick", ""));
        b.setItem("level", "3");
        assertEquals("3", b.getItem("level", ""));
        // setItem stores under a game_<id>_ prefix in HappyGame, here game_0_level since the
        // hall's current id is 0.
        assertEquals("3", run.hall.getSharedPreferences("HappyGame", Context.MODE_PRIVATE).getString("game_0_level", ""));
        b.layoutJson("hall_layout", "{\"rows\":2}");
        assertEquals("{\"rows\":2}", b.getLayoutJson("hall_layout"));
        // The four figures are stored as the ints ui, group, games and token, checked below.
        b.setLayout(1, 2, 3, 4);
        // Id 0, token tok, version 3, then 1 and 0, which land as game_0_landscape 1 and
        // game_0_fullscreen 0.
        b.setGameInfo(0, "tok", 3, 1, 0);
        JSONObject info = new JSONObject(b.getGameInfo());
        assertEquals("tok", info.getString("token"));
        assertEquals(3, info.getInt("version"));
        assertEquals(0, info.getInt("gameid"));
        // Banner and interaction sizes also go to the hall preferences; the rate is stored as a
        // float, so 6.4 is compared after its conversion to float.
        b.setBannerAdSize(300, 6.4);
        b.setInteractionAdSize(280, 200);
        SharedPreferences p = prefs();
        assertEquals(Arrays.asList(1, 2, 3, 4, 1, 0, 300, 280, 200), Arrays.asList(p.getInt("ui", 0), p.getInt("group", 0),
                p.getInt("games", 0), p.getInt("token", 0), p.getInt("game_0_landscape", -1), p.getInt("game_0_fullscreen", -1),
                p.getInt("banner_width", 0), p.getInt("interaction_width", 0), p.getInt("interaction_height", 0)));
        assertEquals(6.4f, p.getFloat("banner_rate", 0), 0);
    }

    /** The hall's own values and game settings cannot be set or read from a game's page. */
    @Test
    public void hallOnlySettersIgnoredInAGame() throws Exception {
        run.bridge.setIntValue("coins", 12);
        run.bridge.setStringValue("nick", "Ann");
        run.bridge.setGameInfo(7, "token7", 1, 0, 0);
        HallBridge game = openGame();
        // Inside a game, reading the hall's game_7_token key returns the caller's default, and
        // getLayoutJson returns an empty string.
        assertEquals("-", game.getStringValue("game_7_token", "-"));
        assertEquals("", game.getLayoutJson("game_7_token"));
        // None of these writes take effect from a game: the hall values set above stay as they
        // were, and no game_5_token appears.
        game.layoutJson("game_7_token", "forged");
        game.setIntValue("coins", 99);
        game.setStringValue("nick", "Bob");
        game.setGameInfo(5, "forged", 9, 1, 1);
        assertEquals(-1, game.getIntValue("coins", -1));
        assertEquals(12, prefs().getInt("coins", 0));
        assertEquals("Ann", prefs().getString("nick", ""));
        // The game's info still shows version 0 even though 9 was passed, because setGameInfo was
        // refused.
        assertEquals(0, new JSONObject(game.getGameInfo()).getInt("version"));
        assertFalse(prefs().contains("game_5_token"));
        assertEquals("token7", prefs().getString("game_7_token", ""));
    }

    /** A game's start, score and over reach the GameListener with id and name; counters count. */
    @Test
    public void gameEventsAndCounters() {
        // Game names come from games_json stored in the hall before the game opens, which is why
        // the events below carry Five.
        run.bridge.layoutJson("games_json", "{\"game_5\":{\"name\":\"Five\"}}");
        GameManager.gameListener = run;
        HallBridge game = openGame();
        game.gameStart();
        // The first score of game 5 has no stored best to beat, so it is reported with new 1.
        game.setGameScore(5, 120);
        game.gameOver();
        game.gameOver("level_end");
        assertEquals(Arrays.asList("start 5 Five", "score 5 Five 120 new 1", "over 5 Five", "over 5 Five"), run.events);
        // getMark returns the best score kept for the open game.
        assertEquals(120, game.getMark());
        SharedPreferences p = prefs();
        // One start and two overs: games_5_starts is 1, while games_total, games_5_count and
        // day_count each reach 2.
        assertEquals(Arrays.asList(1, 2, 2, 2), Arrays.asList(p.getInt("games_5_starts", 0), p.getInt("games_total", 0),
                p.getInt("games_5_count", 0), p.getInt("day_count", 0)));
    }

    /** A score is kept under its own game and is a new record only above its stored best; setMark tells the listener only inside a game. */
    @Test
    public void newRecordDetection() {
        GameManager.gameListener = run;
        // In the hall, setMark stores the mark but tells the listener nothing.
        run.bridge.setMark(0, 10);
        assertEquals(0, run.events.size());
        run.bridge.setMark(5, 40);
        run.bridge.setGameScore(6, 30);
        assertEquals(Arrays.asList(10, 40, 30), Arrays.asList(prefs().getInt("game_0_mark", 0),
                prefs().getInt("game_5_mark", 0), prefs().getInt("game_6_mark", 0)));
        run.events.clear();
        HallBridge game = openGame();
        game.setMark(5, 100);
        game.setMark(5, 50);
        game.setMark(6, 500);
        // Only marks for game 5, the open game, reach the listener, with an empty name since
        // games_json is unset; 100 beats the stored 40 and 50 does not, and the mark for game 6
        // sends no event.
        assertEquals(Arrays.asList("score 5  100 new 1", "score 5  50 new 0"), run.events);
        assertEquals(100, game.getMark());
    }

    /** The user the caller set, the device, login and layout figures. */
    @Test
    public void userAndDevice() throws Exception {
        HallBridge b = run.bridge;
        // Before any user is set, GameManager.userInfo is the fresh UserInfo from HallRun.start,
        // whose strings are empty.
        assertEquals("", b.getToken());
        UserInfo user = new UserInfo();
        user.setAvatar("a.png");
        user.setGender("f");
        user.setToken("t1");
        user.setLoginName("ann");
        user.setLoginType(2);
        user.setPlatform(1);
        GameManager.userInfo = user;
        assertEquals(Arrays.asList("a.png", "f", "t1", "ann", 2, 1),
                Arrays.asList(b.getAvatar(), b.getGender(), b.getToken(), b.loginName(), b.loginType(), b.getPlatform()));
        // The uid is 32 characters long and stays the same between calls.
        String uid = b.getUid();
        assertEquals(32, uid.length());
        assertEquals(uid, b.getUid());
        b.setUserGameID(42);
        assertEquals(42, b.getUserGameID());
        JSONObject phone = new JSONObject(b.phoneInfo());
        // phoneInfo reports ios 2 and lh 0 on Robolectric's default device.
        assertEquals(2, phone.getInt("ios"));
        assertEquals(0, phone.getInt("lh"));
        assertEquals(0, b.preloadVideo("r1", 1, 1));
        // closeBtnY is 46 dp in pixels expressed as a fraction of the screen height.
        assertEquals(DisplayUtils.dpToPx(46) / (float) DisplayUtils.getScreenHeight(), b.closeBtnY(), 1e-6);

        // login returns 2 and then sends the page a login load with code 0.
        assertEquals(2, b.login());
        List<String> calls = calls(run.hall);
        assertEquals(0, arg(calls.get(0), "login").getInt("code"));
    }
}
