/*
 * A single static flag controls info output: error always logs, info logs only after
 * setDebug(true), and the flag starts false.
 */
package com.kc.openset.util;

import android.util.Log;

/**
 * 日志，debug关闭时只打印错误
 */
public class Logger {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
