// Stand-in for the Mintegral ad SDK's main class: init with the app's keys and the switch that makes the next load fail.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.NextLoadFailure;

public class MIntegralSDK {
    public static Context context;
    public static Map<String, String> config;

    public static final NextLoadFailure failure = new NextLoadFailure();

    /** The init settings for an app id and key. */
    public Map<String, String> a(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Init. */
    public void a(Map<String, String> map, Context ctx) {
        config = map;
        context = ctx.getApplicationContext();
    }

    /** Makes the next load of any Mintegral ad fail with this code (tests and runs only). */
    public static void failNextLoad(int code, String message) {
        failure.arm(code, message);
    }
}
