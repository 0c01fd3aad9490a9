package com.kc.openset;

import android.app.Application;

/**
 * 初始化入口
 */
public class g {
    private static g instance;

    public static g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /**
     * @param debug 是否打印日志
     */
    public void a(boolean debug) {
    }

    /**
     * @param application 应用
     * @param appKey      OpenSet的appKey
     */
    public void a(Application application, String appKey) {
    }
}
