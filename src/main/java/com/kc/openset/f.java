package com.kc.openset;

import android.app.Activity;

/**
 * 激励视频广告入口
 */
public class f {
    private static f instance;

    public static f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /**
     * @param verify 是否向服务端校验奖励
     */
    public void a(boolean verify) {
    }

    /**
     * 加载激励视频，加载完成回调k.c()
     */
    public void a(Activity activity, String posId, k listener) {
    }

    /**
     * 展示已加载的激励视频
     */
    public void a(Activity activity) {
    }
}
