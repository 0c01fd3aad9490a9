// Stand-in for the Fox ad SDK's main class: init with the app's keys and the switch that makes the next load fail.
package com.lechuan.midunovel.view;

import android.app.Application;

import standin.NextLoadFailure;

public class FoxSDK {
    public static Application application;
    public static String appKey;
    public static String appSecret;

    public static final NextLoadFailure failure = new NextLoadFailure();

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    /** Makes the next load of any Fox ad fail with this code and message (tests and runs only). */
    public static void failNextLoad(int code, String message) {
        failure.arm(code, message);
    }
}
