/*
 * Runs a splash screen that shows an OpenSet splash ad and then hands over to AppActivity. It
 * leaves by one of three routes, an ad error, the ad closing, or the user coming back after
 * clicking the ad, and each route starts AppActivity and finishes this screen. The two flags let
 * onPause and onResume detect that return from a clicked ad.
 */
package com.gardeno.xjfactory.OpenSetAPI;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kc.openset.OSETListener;
import com.kc.openset.OpenSetSplash;
import com.gardeno.xjfactory.AppActivity;
import com.gardeno.xjfactory.R;

public class OpenSetSplashActivity extends FragmentActivity {
    private FrameLayout adContainer;
    private Activity activity;
    private boolean returnedFromAd = false; // 标志变量
    private boolean adClicked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display cutout setting exists only from API 28, so older devices skip this block and
        // keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_openset_splash);
        activity = this;
        adContainer = findViewById(R.id.fl);

        OpenSetSplash.getInstance().show(this,adContainer, "E9560464E9BE6D830A9A71E4CB1EB1D6", new OSETListener() {
            @Override
            public void onError(String code, String message) {
                Log.e("openseterror", "onError——————code:" + code + "----message:" + message);
                startActivity(new Intent(activity, AppActivity.class));
                finish();
            }

            @Override
            public void onClick() {
                // After a click, the next onPause sets returnedFromAd, and the following onResume
                // then takes over navigation.
                adClicked = true;
                Log.e("openseterror", "onClick");
            }

            @Override
            public void onShow() {
                Log.e("openseterror", "onShow");
            }

            @Override
            public void onClose() {
                // When the user has already come back from a clicked ad, onResume handles
                // navigation, so this check stops AppActivity from starting twice.
                if (!returnedFromAd) {
                    startActivity(new Intent(activity, AppActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adClicked) {
            returnedFromAd = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果从广告界面返回的话，直接关闭当前页面
        if (returnedFromAd) {
            startActivity(new Intent(activity, AppActivity.class));
            finish();
        }
    }
}
