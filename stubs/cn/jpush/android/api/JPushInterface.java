/*
 * Stand-in for the JPush push SDK's entry class: the push service is not here, so it keeps and
 * logs what it is handed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static boolean debugMode;
    public static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i("JPush", "setDebugMode " + debug);
    }

    public static void init(Context appContext) {
        context = appContext;
        Log.i("JPush", "init " + appContext.getPackageName());
    }
}
