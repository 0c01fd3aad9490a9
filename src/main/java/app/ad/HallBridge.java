/*
 * Exposes native services to the hall's web page. The page calls the annotated methods and gets
 * answers either as return values or as later events sent through callJs, which invokes
 * natvieCallJs with an event name and a JSON payload. State lives in the "HappyGame_Hall"
 * preferences under keys such as game_<id>_token and game_<id>_mark, while setItem and getItem use
 * a separate "HappyGame" file. Many reads and writes are gated on the current game id being 0,
 * which the code treats as the hall. Ad, sound and some view work is posted to handlers, and ad
 * outcomes come back as page events.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.xiaowanzi.gamelibrary.activity.HallActivity;
import com.xiaowanzi.gamelibrary.common.GameEvent;
import com.xiaowanzi.gamelibrary.common.RewardEvent;
import com.xiaowanzi.gamelibrary.common.ScoreEvent;
import com.xiaowanzi.gamelibrary.hall.HallView;
import com.xiaowanzi.gamelibrary.model.GameInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HallBridge {
    public Context context;
    public WebView webView = null;
    /**
     * Both handlers use the no-argument constructor, so each is bound to the Looper of the thread
     * that constructs this bridge. JavaScript-interface calls arrive on a WebView thread, and
     * posting to these handlers moves the work onto that constructing thread.
     */
    public Handler mainHandler = new Handler();
    public SoundManager musicPlayer = new SoundManager();
    public HallView hallView;
    public Handler jsHandler = new Handler();
    public AdController adManager;
    /**
     * One shared Gson instance serializes every payload, both for callJs and for the JSON strings
     * returned by getGameInfo and phoneInfo.
     */
    public static Gson gson;

    static {
        gson = new Gson();
    }

    public HallBridge(Context context, WebView webView, FrameLayout rootContainer, HallView hallView) {
        this.context = context;
        this.webView = webView;
        this.hallView = hallView;
        // The ad controller receives the root container, the WebView and the hall's activity, and
        // lives until release() calls its onDestroy.
        adManager = new AdController(rootContainer, context, webView, hallView.getActivity());
        musicPlayer.setSettings(hallView);
    }

    /**
     * Looks up a display name in the cached games_json object under the key "game_<id>"; for
     * gameid "5" it reads games_json.game_5.name. A missing entry, a missing name or malformed
     * JSON all yield an empty string, and the parse error is only printed. The method is static
     * and uses the library's application context, so it works without a bridge instance.
     */
    public static String getGameName(String gameid) {
        SharedPreferences mSharedPreferences = com.xiaowanzi.gamelibrary.GameManager.appContext.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        String jsonStr = mSharedPreferences.getString("games_json", "{}");
        JSONObject gamesInfo = null;
        String name = "";
        try {
            gamesInfo = new JSONObject(jsonStr);
            if (gamesInfo.has("game_" + gameid)) {
                JSONObject game = gamesInfo.getJSONObject("game_" + gameid);
                if (game.has("name")) {
                    name = game.getString("name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns an override stored under "error_<code>", falling back to the message passed in. For
     * code 3 it reads "error_3" and returns the original message if that key was never written.
     */
    public String getErrorMessage(int code, String message) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        return mSharedPreferences.getString(String.format("error_%d", code), message);
    }

    /**
     * Destroys the ad controller first and then releases the sound manager.
     */
    public void release() {
        adManager.onDestroy();
        musicPlayer.release();
    }

    /**
     * Sends an event to the page by loading a javascript: URL that calls natvieCallJs(name, json),
     * with both arguments as single-quoted string literals. closeWaitting and login post their
     * calls through mainHandler, while the ad callbacks call it from whatever thread the
     * controller uses.
     */
    public void callJs(final String name, final HashMap<String, Object> param) {

        String json = gson.toJson(param);
        webView.loadUrl(String.format("javascript:natvieCallJs('%s','%s')", toJsStringContent(name), toJsStringContent(json)));
    }

    /**
     * Escapes a value so that it stays inside a single-quoted JavaScript literal within a URL.
     * Backslashes are doubled first, so the escapes added afterwards are not doubled again.
     * Quotes, CR, LF and U+2028/U+2029 would otherwise end the literal, and % becomes %25 so the
     * percent-decoding of the javascript: URL restores it. For example, it's 50% becomes it\'s
     * 50%25. Null becomes an empty string.
     */
    private static String toJsStringContent(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")
                .replace("%", "%25");
    }

    public SoundManager getMusicPlayer() {
        return musicPlayer;
    }

    /**
     * 关闭广告
     */
    @JavascriptInterface()
    public int closeBanner(final String posId, final int type) {
        // The work is posted to jsHandler, so the 0 returned to the page means only that the
        // request was queued. Type 0 hides the banner; any other type calls the controller's
        // general hide.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    adManager.hideBanner();
                } else {
                    adManager.hide();
                }
            }
        });

        return 0;
    }

    /**
     * 关闭按钮位置，占屏幕高度的比例
     */
    @JavascriptInterface()
    public float closeBtnY() {
        // Converts a fixed 46 dp offset to pixels and divides it by the screen height, giving a
        // fraction of the height. If 46 dp were 138 px on a 1920 px screen, the result would be
        // about 0.0719. The float multiplication avoids integer division, which would truncate to
        // 0 whenever the offset is shorter than the screen.
        int y = DisplayUtils.dpToPx(46);
        return y * 1.0f / DisplayUtils.getScreenHeight();
    }

    /**
     * 关闭大厅界面
     */
    @JavascriptInterface()
    public void closeHall() {
        // Finishes the activity only when the current game id is 0 and the bridge was created with
        // a HallActivity context; in any other state the call is ignored.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() == 0 && (context instanceof HallActivity)) {
            ((HallActivity) context).finish();
        }
    }

    /**
     * 隐藏等待页
     */
    @JavascriptInterface()
    public void closeWaitting() {
        // Runs through mainHandler, so the view calls and callJs happen on that handler's thread
        // rather than on the interface thread. When the view reports game id 0, the page first
        // receives an "enter_hall" event with code 1000, and only then is the waiting overlay
        // hidden.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hallView.getGameId() == 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("code", 1000);
                    callJs("enter_hall", hashMap);
                }
                hallView.hideWaiting();
            }
        });
    }

    /**
     * Notifies the library's game listener, if one is set, with the current game id and its cached
     * name. It then bumps three counters in one preferences edit: games_total, day_count and
     * games_<id>_count. Missing counters start from 0, so the first call writes 1 to each; for
     * game 4 the per-game key is games_4_count.
     */
    @JavascriptInterface()
    public void gameOver() {
        if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null) {
            GameEvent gameEvent = new GameEvent();
            gameEvent.setGameId(com.xiaowanzi.gamelibrary.GameManager.currentGameId);
            gameEvent.setGameName(getGameName("" + com.xiaowanzi.gamelibrary.GameManager.currentGameId));

            com.xiaowanzi.gamelibrary.GameManager.gameListener.onGameOver(gameEvent);
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        int games_total = mSharedPreferences.getInt("games_total", 0) + 1;
        int day_count = mSharedPreferences.getInt("day_count", 0) + 1;
        int games_count = mSharedPreferences.getInt(String.format("games_%d_count", com.xiaowanzi.gamelibrary.GameManager.getGameId()), 0) + 1;
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("games_total", games_total);
        mEditor.putInt(String.format("games_%d_count", com.xiaowanzi.gamelibrary.GameManager.getGameId()), games_count);
        mEditor.putInt("day_count", day_count);
        mEditor.apply();

    }

    /**
     * 游戏统计数据
     */
    @JavascriptInterface()
    public void gameOver(String eventId) {
        // Performs the same listener notification and counter updates as the no-argument gameOver,
        // so either form from the page advances the same counters.
        if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null) {
            GameEvent gameEvent = new GameEvent();
            gameEvent.setGameId(com.xiaowanzi.gamelibrary.GameManager.currentGameId);
            gameEvent.setGameName(getGameName("" + com.xiaowanzi.gamelibrary.GameManager.currentGameId));

            com.xiaowanzi.gamelibrary.GameManager.gameListener.onGameOver(gameEvent);
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        int games_total = mSharedPreferences.getInt("games_total", 0) + 1;
        int day_count = mSharedPreferences.getInt("day_count", 0) + 1;
        int games_count = mSharedPreferences.getInt(String.format("games_%d_count", com.xiaowanzi.gamelibrary.GameManager.getGameId()), 0) + 1;
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("games_total", games_total);
        mEditor.putInt(String.format("games_%d_count", com.xiaowanzi.gamelibrary.GameManager.getGameId()), games_count);
        mEditor.putInt("day_count", day_count);
        mEditor.apply();

    }

    /**
     * Reports the start to the listener, then increments games_<id>_starts for the current game
     * id, starting from 0 when the key is absent.
     */
    @JavascriptInterface()
    public void gameStart() {
        //用户开始玩游戏
        if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null) {
            GameEvent gameEvent = new GameEvent();
            gameEvent.setGameId(com.xiaowanzi.gamelibrary.GameManager.currentGameId);
            gameEvent.setGameName(getGameName("" + com.xiaowanzi.gamelibrary.GameManager.currentGameId));

            com.xiaowanzi.gamelibrary.GameManager.gameListener.onGameStart(gameEvent);
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        int times = mSharedPreferences.getInt(String.format("games_%d_starts", com.xiaowanzi.gamelibrary.GameManager.getGameId()), 0) + 1;
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt(String.format("games_%d_starts", com.xiaowanzi.gamelibrary.GameManager.getGameId()), times);
        mEditor.apply();
    }

    @JavascriptInterface()
    public String getAvatar() {
        return com.xiaowanzi.gamelibrary.GameManager.userInfo.getAvatar();
    }

    /**
     * 获取当前游戏的token、版本和游戏ID
     */
    @JavascriptInterface()
    public String getGameInfo() {
        // Reads what setGameInfo stored for the current game id and returns it as JSON. For game 9
        // with nothing stored, it returns token "", version 0 and gameid 9, with field order
        // following the HashMap.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        String token = mSharedPreferences.getString(String.format("game_%d_token", com.xiaowanzi.gamelibrary.GameManager.getGameId()), "");
        int version = mSharedPreferences.getInt(String.format("game_%d_version", com.xiaowanzi.gamelibrary.GameManager.getGameId()), 0);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("version", version);
        hashMap.put("gameid", com.xiaowanzi.gamelibrary.GameManager.getGameId());
        return gson.toJson(hashMap);
    }

    @JavascriptInterface()
    public String getGender() {
        return com.xiaowanzi.gamelibrary.GameManager.userInfo.getGender();
    }

    @JavascriptInterface()
    public int getIntValue(final String key, final int def) {
        // Hall-only read: inside a game the stored value is never consulted, and the caller's
        // default comes back unchanged. setIntValue applies the same gate to writes.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() == 0) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            return mSharedPreferences.getInt(key, def);
        } else {
            return def;
        }


    }

    @JavascriptInterface()
    public String getItem(final String key, final String def) {
        // Per-game storage in the separate "HappyGame" file. Keys are prefixed with game_<id>_, so
        // key "level" in game 7 becomes game_7_level, and through this method a game reads only
        // its own items.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame", Activity.MODE_PRIVATE);
        return mSharedPreferences.getString(String.format("game_%d_", com.xiaowanzi.gamelibrary.GameManager.getGameId()) + key, def);
    }

    /**
     * 返回当前保存在本地的大厅界面布局，以字符串形式返回，如果没有保存则返回空字符串
     */
    @JavascriptInterface()
    public String getLayoutJson(final String name) {
        // Returns empty text while a game is running, the same value the page gets when no layout
        // was saved under that name. layoutJson writes these keys under the same gate.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() != 0) {
            return "";
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        return mSharedPreferences.getString(name, "");
    }

    /**
     * 获取当前游戏保存的最高分
     */
    @JavascriptInterface()
    public int getMark() {
        // Reads the best score kept by setMark and setGameScore for the current game, or 0 if none
        // was stored.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        return mSharedPreferences.getInt(String.format("game_%d_mark", com.xiaowanzi.gamelibrary.GameManager.getGameId()), 0);
    }

    /**
     * 当前手机平台
     */
    @JavascriptInterface()
    public int getPlatform() {
        return com.xiaowanzi.gamelibrary.GameManager.userInfo.getPlatform();
    }

    @JavascriptInterface()
    public String getStringValue(final String key, final String def) {
        // Uses the same gate as getIntValue: inside a game the default is returned without
        // touching storage.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() != 0) {
            return def;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        return mSharedPreferences.getString(key, def);
    }

    @JavascriptInterface()
    public String getToken() {
        return com.xiaowanzi.gamelibrary.GameManager.userInfo.getToken();
    }

    @JavascriptInterface()
    public String getUid() {
        return com.xiaowanzi.gamelibrary.GameManager.getUid();
    }

    @JavascriptInterface()
    public int getUserGameID() {
        return com.xiaowanzi.gamelibrary.GameManager.getUserGameId();
    }

    /**
     * 保存大厅界面布局样式
     */
    @JavascriptInterface()
    public void layoutJson(final String name, final String json) {
        // Returns without storing while a game is running. Otherwise the caller-supplied name is
        // used directly as the key, so layout names share the key space of every other hall
        // preference, such as games_total.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() != 0) {
            return;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(name, json);
        mEditor.apply();
    }

    @JavascriptInterface()
    public int login() {
        //原生界面内的登录，回调js的登录结果code为0
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("code", 0);
                callJs("login", hashMap);

            }
        });
        return 2;
    }

    @JavascriptInterface()
    public String loginName() {
        return com.xiaowanzi.gamelibrary.GameManager.userInfo.getLoginName();
    }

    @JavascriptInterface()
    public int loginType() {
        return com.xiaowanzi.gamelibrary.GameManager.userInfo.getLoginType();
    }

    @JavascriptInterface()
    public String phoneInfo() {
        // Builds a two-field JSON object: a fixed "ios" value of 2 and the library's "lh" value.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ios", 2);
        hashMap.put("lh", com.xiaowanzi.gamelibrary.GameManager.getLh());
        return gson.toJson(hashMap);
    }

    /**
     * 播放背景音乐
     */
    @JavascriptInterface()
    public void playMusic(final String soundName, final int loops) {
        // Queued on jsHandler like every sound call, so playMusic, playSound and stopMusic reach
        // the sound manager in posting order.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                musicPlayer.playMusic(soundName, loops);
            }
        });

    }

    /**
     * 播放音效
     */
    @JavascriptInterface()
    public void playSound(final String soundName, final int loops) {
        // Follows the same queued path as playMusic but calls the manager's effect method, passing
        // loops through unchanged.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                musicPlayer.play(soundName, loops);
            }
        });

    }

    /**
     * 预加载视频，当前不做处理，始终返回0
     */
    @JavascriptInterface()
    public int preloadVideo(final String posId, final int type, final int done) {

        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {

                }

            }
        });
        return 0;

    }

    /**
     * 保存截屏
     */
    @JavascriptInterface()
    public void saveScreen() {
        // Delegates to the hall view; nothing happens when none was supplied.
        if (hallView != null) {
            hallView.saveScreen();
        }
    }

    /**
     * 设置Banner广告参数
     */
    @JavascriptInterface()
    public void setBannerAdSize(final int width, final double aspectRatio) {
        // Stores the banner width and ratio in the hall file. The double ratio is narrowed to
        // float for preferences, so a value like 6.4 is kept only at float precision.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("banner_width", width);
        mEditor.putFloat("banner_rate", (float) aspectRatio);
        mEditor.apply();
    }

    /**
     * 设置跳转游戏参数，包含token、version、横屏和全屏设置
     */
    @JavascriptInterface()
    public void setGameInfo(int gameId, String token, int version, int landscape, int fullscreen) {
        // Records launch settings only while currentGameId is 0; otherwise the call is ignored.
        // The four keys game_<id>_token, _version, _landscape and _fullscreen are later read by
        // getGameInfo and starGame.
        if (com.xiaowanzi.gamelibrary.GameManager.currentGameId == 0) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(String.format("game_%d_token", gameId), token);
            mEditor.putInt(String.format("game_%d_version", gameId), version);
            mEditor.putInt(String.format("game_%d_landscape", gameId), landscape);
            mEditor.putInt(String.format("game_%d_fullscreen", gameId), fullscreen);
            mEditor.apply();
        }
    }

    @JavascriptInterface()
    public void setGameScore(final int gameId, final int mark) {
        // A score is accepted from the hall for any game, or from a game only for its own id. The
        // stored best is replaced only by a strictly higher mark. With 120 stored, a mark of 120
        // leaves it and reports newRecord 0, while 150 stores 150 and reports 1. Because the
        // default is 0, a zero or negative mark is never stored.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() == 0 || gameId == com.xiaowanzi.gamelibrary.GameManager.getGameId()) {

            SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            int best_score = mSharedPreferences.getInt(String.format("game_%d_mark", gameId), 0);
            boolean newMark = mark > best_score;
            if (newMark) {
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putInt(String.format("game_%d_mark", gameId), mark);
                mEditor.apply();
            }
            // Unlike setMark, this method tells the listener about every accepted score, including
            // scores reported while the game id is 0.
            if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null) {
                ScoreEvent scoreBean = new ScoreEvent();
                scoreBean.setGameId(gameId);
                scoreBean.setGameName(getGameName("" + gameId));
                scoreBean.setScore(mark);
                scoreBean.setNewRecord(newMark?1:0);
                com.xiaowanzi.gamelibrary.GameManager.gameListener.onGameScore(scoreBean);
            }
        }
    }

    /**
     * 设置整形值,仅在游戏ID为0时生效
     */
    @JavascriptInterface()
    public void setIntValue(final String key, final int value) {
        // Hall-only write; inside a game the value is dropped without notice.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() == 0) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putInt(key, value);
            mEditor.apply();

        }
    }

    /**
     * 设置互动广告参数
     */
    @JavascriptInterface()
    public void setInteractionAdSize(final int width, final int height) {
        // Stores the interaction ad size under interaction_width and interaction_height, with no
        // check on the numbers.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("interaction_width", width);
        mEditor.putInt("interaction_height", height);
        mEditor.apply();
    }

    /**
     * 保存当前游戏的key值
     */
    @JavascriptInterface()
    public void setItem(final String key, final String data) {
        //保存当前用户游戏的某个key值
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame", Activity.MODE_PRIVATE);
        // Mirrors getItem: the game_<id>_ prefix comes from the current game id at the time of the
        // call. An item saved in game 7 is therefore readable only while game 7 is current.
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(String.format("game_%d_", com.xiaowanzi.gamelibrary.GameManager.getGameId()) + key, data);
        mEditor.apply();
    }

    /**
     * 设置当前的布局数据
     */
    @JavascriptInterface()
    public void setLayout(final int ui, final int group, final int games, final int token) {
        // Records four values under the generic keys ui, group, games and token in the hall file,
        // with no game-id gate, unlike layoutJson.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("ui", ui);
        mEditor.putInt("group", group);
        mEditor.putInt("games", games);
        mEditor.putInt("token", token);
        mEditor.apply();
    }

    /**
     * 保存游戏最高分，仅在游戏ID不为0时通知监听
     */
    @JavascriptInterface()
    public void setMark(final int gameId, final int mark) {
        // Uses the same acceptance rule and best-score update as setGameScore; the worked example
        // there applies here too.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() == 0 || gameId == com.xiaowanzi.gamelibrary.GameManager.getGameId()) {

            SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            int best_score = mSharedPreferences.getInt(String.format("game_%d_mark", gameId), 0);
            boolean newMark = mark > best_score;
            if (newMark) {
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putInt(String.format("game_%d_mark", gameId), mark);
                mEditor.apply();
            }
            // The listener is notified only while the current game id is not 0, so calls made from
            // the hall update the stored best silently.
            if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null && com.xiaowanzi.gamelibrary.GameManager.getGameId() != 0) {
                ScoreEvent scoreBean = new ScoreEvent();
                scoreBean.setGameId(gameId);
                scoreBean.setGameName(getGameName("" + gameId));
                scoreBean.setScore(mark);
                scoreBean.setNewRecord(newMark?1:0);
                com.xiaowanzi.gamelibrary.GameManager.gameListener.onGameScore(scoreBean);
            }
        }
    }

    /**
     * 设置当前保存的值
     */
    @JavascriptInterface()
    public void setStringValue(final String key, final String value) {
        // Hall-only write; inside a game the value is discarded.
        if (com.xiaowanzi.gamelibrary.GameManager.getGameId() == 0) {

            SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(key, value);
            mEditor.apply();
        }
    }

    /**
     * 设置游戏ID
     */
    @JavascriptInterface()
    public void setUserGameID(int gameId) {
        com.xiaowanzi.gamelibrary.GameManager.setUserGameId(gameId);
    }

    /**
     * 显示banner广告
     */
    @JavascriptInterface()
    public int showBanner(final String posId, final String width, final String height, final int align) {
        // Queued on jsHandler, so the 0 returned does not reflect whether an ad appears. Align 0
        // resumes the existing banner; any other align shows a banner for posId at the parsed
        // size. Width and height are parsed as doubles in both branches, so a non-numeric size
        // throws NumberFormatException inside the posted task.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (align == 0) {
                    Double.valueOf(width);
                    Double.valueOf(height);
                    adManager.resumeBanner();
                } else {
                    adManager.showBannerAd(posId, Double.valueOf(width), Double.valueOf(height));
                }
            }
        });

        return 0;
    }

    @JavascriptInterface()
    public int showBanner(final String posId, final String width, final String height, final int align, double offY) {
        // Follows the same posted parsing and the same align rule as the four-argument showBanner.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (align == 0) {
                    Double.valueOf(width);
                    Double.valueOf(height);
                    adManager.resumeBanner();
                } else {
                    adManager.showBannerAd(posId, Double.valueOf(width), Double.valueOf(height));
                }
            }
        });
        return 0;

    }

    @JavascriptInterface()
    public void showMessage(final String message) {
        Toast.makeText(com.xiaowanzi.gamelibrary.GameManager.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拉取开屏广告
     */
    @JavascriptInterface()
    public int showOpenAD(final String posId, final int type) {
        // Type 0 cancels the splash ad; any other type opens one for posId. The 0 is returned
        // before either action runs.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    adManager.cancelOpenAd();
                } else {
                    adManager.openSplashAd(posId);
                }
            }
        });
        return 0;
    }

    @JavascriptInterface()
    public int showPageAD(final String posId, final int loop) {

        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only errors reach the page. The callback turns them into an "error" event whose
                // message may be replaced by the stored error_<code> text, while show, reward and
                // close are ignored for page ads.
                AdController.AdCallback callback = new AdController.AdCallback() {
                    @Override
                    public void onError(int error, String reason) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("code", error);
                        reason = getErrorMessage(error, reason);
                        hashMap.put("message", reason);
                        callJs("error", hashMap);
                    }

                    @Override
                    public void onShow(String verify) {
                    }

                    @Override
                    public void onReward(String verify, int channel) {
                    }

                    @Override
                    public void onClose(int code, String verify) {
                    }
                };
                // A loop value of 0 closes the page ad; any other value loads a full-screen ad
                // with the callback above.
                if (loop == 0) {
                    adManager.closePageAd();
                } else {
                    adManager.loadFullScreenAd(posId, callback, hallView);
                }


            }
        });
        return 0;

    }

    /**
     * 显示视频
     */
    @JavascriptInterface()
    public int showVideo(final String posId, final String verify, final int type, final int done) {
        // Queued on jsHandler; the page learns the outcome only through the events the callback
        // sends.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {

                // Maps controller callbacks to page events. onError sends "error", onShow sends
                // "video" with code 0 and the verify key, onReward sends "noad" with the key and
                // channel, and onClose sends "reward" with the close code. The hall view's
                // onAdFinished runs for error, show and reward but not close, and the library
                // listener hears of show and close.
                AdController.AdCallback callback = new AdController.AdCallback() {
                    @Override
                    public void onError(int code, String message) {

                        hallView.onAdFinished();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("code", code);
                        message = getErrorMessage(code, message);
                        hashMap.put("message", message);
                        callJs("error", hashMap);
                    }

                    @Override
                    public void onShow(String verify) {
                        if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null) {
                            GameEvent gameEvent = new GameEvent();
                            gameEvent.setGameId(com.xiaowanzi.gamelibrary.GameManager.currentGameId);
                            gameEvent.setGameName(getGameName("" + com.xiaowanzi.gamelibrary.GameManager.currentGameId));
                            com.xiaowanzi.gamelibrary.GameManager.gameListener.onVideoShow(gameEvent);
                        }
                        hallView.onAdFinished();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("code", 0);
                        hashMap.put("key", verify);
                        callJs("video", hashMap);
                    }

                    @Override
                    public void onReward(String verify, int channel) {
                        hallView.onAdFinished();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("key", verify);
                        hashMap.put("channel", channel);
                        callJs("noad", hashMap);
                    }

                    @Override
                    public void onClose(int code, String verify) {
                        if (com.xiaowanzi.gamelibrary.GameManager.gameListener != null) {
                            RewardEvent rewardEvent = new RewardEvent();
                            rewardEvent.setGameId(com.xiaowanzi.gamelibrary.GameManager.currentGameId);
                            rewardEvent.setGameName(getGameName("" + com.xiaowanzi.gamelibrary.GameManager.currentGameId));
                            rewardEvent.setCode(code);
                            com.xiaowanzi.gamelibrary.GameManager.gameListener.onVideoReward(rewardEvent);
                        }

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("code", code);
                        hashMap.put("key", verify);
                        callJs("reward", hashMap);

                    }


                };
                // Type 1 chooses a reward video and type 2 a full-screen ad. In both cases, done 0
                // calls the library's skipVideo instead of loading anything. Any other type posts
                // nothing, so no event follows.
                if (type == 1) {
                    if (done == 0) {
                        com.xiaowanzi.gamelibrary.GameManager.skipVideo();
                    } else {
                        adManager.showRewardVideo(posId, verify, 0, callback, hallView);
                    }
                }
                if (type == 2) {
                    if (done == 0) {
                        com.xiaowanzi.gamelibrary.GameManager.skipVideo();
                    } else {
                        adManager.showFullScreenAd(posId, verify, 0, callback, hallView);
                    }
                }

            }
        });

        return 0;

    }

    /**
     * 启动本地游戏，参数为游戏ID和版本号
     */
    @JavascriptInterface()
    public void starGame(int gameId, int version) {
        // Landscape and fullscreen come from setGameInfo and default to 0 and 1 when never set.
        // The package URL appends zip/game_<id>.zip?ver=<version> to the base URL, so game 12 at
        // version 3 gives <base>zip/game_12.zip?ver=3.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        int landscape = mSharedPreferences.getInt(String.format("game_%d_landscape", gameId), 0);
        int fullscreen = mSharedPreferences.getInt(String.format("game_%d_fullscreen", gameId), 1);
        String url = String.format("%szip/game_%d.zip?ver=%d", com.xiaowanzi.gamelibrary.GameManager.getBaseUrl(), gameId, version);
        GameInfo info = new GameInfo();
        info.setGameId(gameId);
        info.setName("game_" + gameId);
        info.setUrl(url);
        info.setType(0);
        info.setFullscreen(fullscreen);
        info.setLandscape(landscape);
        info.setVersion(version);
        AppUtils.launchWebView(hallView, info);
    }

    /**
     * 跳转网页，参数为游戏ID和网页链接
     */
    @JavascriptInterface()
    public void starHGame(int gameId, String linkStr) {
        // Launches the given link as a web game. Unlike starGame, nothing is read from storage:
        // fullscreen is fixed at 1, landscape at 0 and the web-game flag at 1.
        GameInfo info = new GameInfo();
        info.setGameId(gameId);
        info.setName("game_" + gameId);
        info.setUrl(linkStr);
        info.setType(0);
        info.setFullscreen(1);
        info.setLandscape(0);
        info.setWebGame(1);

        AppUtils.launchWebView(hallView, info);

    }

    /**
     * 停止所有音效和背景音效
     */
    @JavascriptInterface()
    public void stopMusic() {

        // Stops music and effects through the same queue, so it takes effect after any play calls
        // posted before it.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                musicPlayer.stopAll();
            }
        });

    }

    /**
     * 友盟打点统计
     */
    @JavascriptInterface()
    public void umlog(String eventId) {
        // Forwards the page's event id to Umeng analytics using the library context.
        MobclickAgent.onEvent(com.xiaowanzi.gamelibrary.GameManager.getContext(), eventId);
    }

    @JavascriptInterface()
    public void updateHall(final int hall_version) {
        // Tracks hall versions in two keys. The first call, while hall_version_first is 0 or less,
        // only records the reported version. Later calls compare against hall_version, or against
        // the first version while hall_version is unset. Only a strictly higher version posts an
        // update with <base>zip/game_0.zip?ver=<version>. With 5 recorded first and hall_version
        // unset, a report of 6 triggers an update and 5 does not. A first report of 0 is stored as
        // 0, so the next call records again.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        int hall_version_first = mSharedPreferences.getInt("hall_version_first", 0);
        int hall_version_old = mSharedPreferences.getInt("hall_version", 0);
        if (hall_version_first <= 0) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putInt("hall_version_first", hall_version);
            mEditor.apply();
        } else {
            if (hall_version_old == 0) {
                hall_version_old = hall_version_first;
            }
            if (hall_version > hall_version_old) {
                //更新版本

                jsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = String.format("%szip/game_0.zip?ver=%d", com.xiaowanzi.gamelibrary.GameManager.getBaseUrl(), hall_version);
                        hallView.updateHall(url, hall_version);
                    }
                });

            }
        }

    }
}
