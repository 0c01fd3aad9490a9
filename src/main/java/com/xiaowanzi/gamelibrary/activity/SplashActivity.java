/*
 * Fills its window with a FrameLayout and lets SplashAD fetch and show the ad into it, using the
 * pos_id extra. The static current points at the live instance so other code can reach it. A click
 * sets clicked, and the next onResume, when the user comes back from the clicked ad, finishes the
 * activity.
 */
package com.xiaowanzi.gamelibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.ad.AdLog;

/**
 * The GDT splash for the extra pos_id; finishes when the ad is dismissed, has none, or the user
 * comes back from a clicked ad.
 */
public class SplashActivity extends Activity implements SplashADListener {
    /** The splash that shows now, for AdController.cancelOpenAd. */
    public static SplashActivity current;

    private boolean clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        new SplashAD(this, getIntent().getStringExtra("pos_id"), this).fetchAndShowIn(container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onADClicked sets this, so the first resume after creation passes through with it
        // false.
        if (clicked) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer splash created before this one is destroyed has already replaced current;
        // clearing current then would lose it.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onADPresent() {
        AdLog.logError("ad_splash", "onADPresent");
    }

    @Override
    public void onADClicked() {
        clicked = true;
    }

    @Override
    public void onADExposure() {
        AdLog.logError("ad_splash", "onADExposure");
    }

    @Override
    public void onADDismissed() {
        finish();
    }

    @Override
    public void onNoAD(AdError error) {
        AdLog.logError("ad_splash", "onNoAD " + error.getErrorCode());
        finish();
    }
}
