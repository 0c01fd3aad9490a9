/*
 * launch puts a GameParams into the intent, and onCreate reads it back to set orientation,
 * fullscreen and the current game id. It then builds a HallView for that game and version. A web
 * game loads its url directly; otherwise the url is a zip, opened the same way as the hall.
 */
package com.xiaowanzi.gamelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.xiaowanzi.gamelibrary.GameManager;
import com.xiaowanzi.gamelibrary.hall.HallView;
import com.xiaowanzi.gamelibrary.model.GameParams;

/**
 * One game, opened from the hall: its zip unpacked and shown like the hall, or its link for a web
 * game. Its id is GameManager's current game id while it is open.
 */
public class MyGameWebViewActivity extends Activity {
    private HallView hallView;

    public static void launch(Context context, GameParams params) {
        Intent intent = new Intent(context, MyGameWebViewActivity.class);
        intent.putExtra("params", params);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must come from launch; without the extra, params is null and the getters
        // below throw.
        GameParams params = (GameParams) getIntent().getSerializableExtra("params");
        if (params.getLandscape() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (params.getFullscreen() == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        GameManager.currentGameId = params.getGameId();
        hallView = new HallView(this, params.getGameId(), params.getVersion());
        setContentView(hallView);
        if (params.getWebGame() == 1) {
            hallView.openLink(params.getUrl());
        } else {
            hallView.open(params.getUrl());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hallView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hallView.onResume();
    }

    @Override
    protected void onDestroy() {
        hallView.release();
        // Set after release so that GameManager reports the hall, game 0, again once this game
        // closes.
        GameManager.currentGameId = 0;
        super.onDestroy();
    }
}
