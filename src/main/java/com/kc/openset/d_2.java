package com.kc.openset;

import android.app.Activity;

/**
 * 插屏广告入口
 */
public class d_2 {
    private static d_2 instance;

    public static d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(Activity activity, String posId, OSETListener listener) {
    }
}
