package com.kc.openset;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * banner广告入口
 */
public class a_2 {
    private static a_2 instance;

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * @param ratio banner高度与屏幕宽度之比
     */
    public void a(double ratio) {
    }

    public void a(Activity activity, String posId, ViewGroup container, OSETListener listener) {
    }
}
