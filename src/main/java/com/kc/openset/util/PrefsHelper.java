/*
 * Every call opens the same private preferences file by name, so getString reads back what
 * putString wrote; apply updates memory at once and writes to disk in the background.
 */
package com.kc.openset.util;

import android.content.Context;

/**
 * SDK自己的SharedPreferences，未保存的键返回空字符串
 */
public class PrefsHelper {
    private static final String NAME = "oset_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
