/*
 * Opens the hall as game 0. It sets up GameLibrary and GameManager, shows a HallView at the stored
 * hall_version and asks it to open game_0.zip from the hall server. Pause, resume and destroy are
 * passed on to the view.
 */
package com.xiaowanzi.gamelibrary.activity;

import android.app.Activity;
import android.os.Bundle;

import com.xiaowanzi.gamelibrary.GameLibrary;
import com.xiaowanzi.gamelibrary.GameManager;
import com.xiaowanzi.gamelibrary.hall.HallView;

/**
 * The hall: game 0 of the hall server, at the version stored as hall_version.
 */
public class HallActivity extends Activity {
    private HallView hallView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLibrary.init(getApplication());
        GameManager.init(getApplication());
        // 0 when nothing is stored yet; HallView's fetch stores a new value after it updates the
        // hall.
        int version = getSharedPreferences("HappyGame_Hall", MODE_PRIVATE).getInt("hall_version", 0);
        hallView = new HallView(this, 0, version);
        setContentView(hallView);
        // With base url B and version 3 this gives Bzip/game_0.zip?ver=3; open skips the download
        // when index.html is already unpacked.
        hallView.open(String.format("%szip/game_%d.zip?ver=%d", GameManager.getBaseUrl(), 0, version));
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
        super.onDestroy();
    }
}
