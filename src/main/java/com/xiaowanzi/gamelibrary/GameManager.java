/*
 * Static state shared by the hall's activities and views: the app context from init, the id of the
 * open game, the caller's listener and user, and the cutout inset. MyGameWebViewActivity sets
 * currentGameId when a game opens and sets it back to 0 on destroy, and HallView writes lh when it
 * is attached. getUid and getBaseUrl read the HappyGame_Hall preferences through appContext, so
 * init must run before either one.
 */
package com.xiaowanzi.gamelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gardeno.xjfactory.R;
import com.xiaowanzi.gamelibrary.api.GameListener;
import com.xiaowanzi.gamelibrary.model.UserInfo;

import java.util.UUID;

/**
 * The hall's shared state: the game being played (0 in the hall), the caller's listener and user.
 */
public class GameManager {
    public static Context appContext;

    /** Id of the game whose page shows now; 0 while only the hall shows. */
    public static int currentGameId = 0;

    /** Set by the library's caller to hear game and video events; null by default. */
    public static GameListener gameListener = null;

    /** Set by the library's caller after its own login; empty by default. */
    public static UserInfo userInfo = new UserInfo();

    /** Top inset of the display cutout in px (0 without one), taken by the hall view. */
    public static int lh = 0;

    /**
     * Kept apart from currentGameId; only setUserGameId changes it.
     */
    private static int userGameId = 0;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getGameId() {
        return currentGameId;
    }

    public static int getUserGameId() {
        return userGameId;
    }

    public static void setUserGameId(int gameId) {
        userGameId = gameId;
    }

    public static int getLh() {
        return lh;
    }

    /**
     * The device's id for the hall: made once and kept in the HappyGame_Hall preferences.
     */
    public static String getUid() {
        SharedPreferences prefs = appContext.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        // An empty value makes a new id, whether nothing was stored or an empty string was stored.
        if (uid.isEmpty()) {
            // A UUID with its four dashes removed gives 32 hex characters; apply updates memory at
            // once, so later calls read back the same id.
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * The hall server: base_url in the HappyGame_Hall preferences, else the string game_base_url.
     * Ends with a slash; zip paths are appended to it.
     */
    public static String getBaseUrl() {
        // A stored base_url is used whenever the key exists; the resource value is only the
        // default.
        return appContext.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE)
                .getString("base_url", appContext.getString(R.string.game_base_url));
    }

    /**
     * The page asked for a video with done 0: no ad is loaded or shown.
     */
    public static void skipVideo() {
        if (GameLibrary.debug) {
            Log.d("GameManager", "skipVideo");
        }
    }
}
