// Stand-in for the OpenDsp ad SDK's main class: init, debug flag and the switch that makes the next load fail.
package com.od;

import android.content.Context;

import standin.NextLoadFailure;

public class OpenDsp {
    public static Context context;
    public static String appKey;
    public static boolean debug;

    public static final NextLoadFailure failure = new NextLoadFailure();

    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Makes the next load of any OpenDsp ad fail with this code and message (tests and runs only). */
    public static void failNextLoad(int code, String message) {
        failure.arm(code, message);
    }
}
