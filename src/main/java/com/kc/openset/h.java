package com.kc.openset;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 开屏广告入口
 */
public class h {
    private static h instance;

    public static h a() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    public void a(Activity activity, ViewGroup container, String posId, OSETListener listener) {
    }
}
