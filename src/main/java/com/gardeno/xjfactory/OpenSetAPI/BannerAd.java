/*
 * Shows an OpenSet banner ad in a container laid over the game window. initBanner stores the
 * activity and the container in static fields, and loadBanner and hideBanner use them on the UI
 * thread. initBanner must run first, because until then both fields are null and the other two
 * methods would throw.
 */
package com.gardeno.xjfactory.OpenSetAPI;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kc.openset.OSETListener;
import com.kc.openset.OpenSetBanner;
import com.gardeno.xjfactory.AppActivity;
import com.gardeno.xjfactory.R;

public class BannerAd {
    private static AppActivity appActivity;
    private static RelativeLayout bannerContainer;

    public static void initBanner(AppActivity context) {
        appActivity = context;
        View view = LayoutInflater.from(appActivity).inflate(R.layout.activity_banner_express, null);
        ((ViewGroup) appActivity.getWindow().getDecorView()).addView(view);
        bannerContainer = appActivity.findViewById(R.id.banner_container);
        // 화면 투명화
        appActivity.getGLSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public static void loadBanner(String codeId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("OpenSet", "LoadBanner");
                // The height ratio is set before show so that it applies to this banner.
                OpenSetBanner.getInstance().setHeightRatio(0.15625);
                // Undoes an earlier hideBanner, which sets the container to GONE.
                bannerContainer.setVisibility(View.VISIBLE);
                OpenSetBanner.getInstance().show(appActivity, codeId, bannerContainer, new OSETListener() {
                    @Override
                    public void onError(String code, String message) {
                        Log.e("openseterror", "code:" + code + "----message:" + message);
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
            }
        });
    }

    public static void hideBanner() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the container's visibility changes and no OpenSet call is made, so a later
                // loadBanner makes the same container visible again.
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }
}
