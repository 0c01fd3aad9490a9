/*
 * Static holder for the Application the library runs in. init stores it and points Paths.cacheDir
 * at a sounds folder under the app cache. getContext and AdConfig.getAppId both read through the
 * stored application, so both need init to have run first.
 */
package com.xiaowanzi.gamelibrary;

import android.app.Application;
import android.content.Context;

import com.gardeno.xjfactory.R;

import app.ad.Paths;

/**
 * Library entry: holds the application it was started with and the debug switch.
 */
public class GameLibrary {
    /** When set, the ad listeners log their events (AdLog). */
    public static boolean debug = false;

    private static Application application;

    /**
     * Call once with the application before any hall view is shown. Remote sounds are cached
     * under the application's cache directory.
     */
    public static void init(Application app) {
        application = app;
        // A cache dir X gives X/sounds; no directory is created here.
        Paths.cacheDir = app.getApplicationContext().getCacheDir().getPath() + "/sounds";
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static class AdConfig {
        /** The GDT app id, from the string resource gdt_app_id. */
        public static String getAppId() {
            return getContext().getString(R.string.gdt_app_id);
        }
    }
}
