package com.fenneLin.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.adMgr.AdInfo;

/**
 * The SDK's settings, kept in the "ym_config" preferences, and its ad tasks, kept in
 * AdDatabase's TaskRecord table. Numbers are read whatever number type they were stored as; a
 * value of another kind reads as the default.
 */
public class AppConfig {

    private static final String PREFS = "ym_config";

    private static final String TASK_COLUMNS = "id,taskId,adClickDeep,adDuration,coinRewardCount,complete,taskCount,description,linkUrl,name,skipType";

    public static class User {
        private final long userId;

        User(long userId) {
            this.userId = userId;
        }

        /** The id the server gave this device on registering; 0 before. */
        public long getUserId() {
            return userId;
        }

        /** Signing in is registering with the server (CommonWebView.login), so: has a user id. */
        public boolean isLoggedIn() {
            return userId > 0;
        }
    }

    /** The running application. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Object value(String key) {
        return prefs().getAll().get(key);
    }

    public static String getString(String key, String def) {
        Object v = value(key);
        return v != null ? String.valueOf(v) : def;
    }

    public static int getInt(String key, int def) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public static long getLong(String key, long def) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public static float getFloat(String key, float def) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    public static boolean getBoolean(String key, boolean def) {
        Object v = value(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String[] keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static User getUser() {
        return new User(getLong("user_id", 0L));
    }

    private static AdDatabase database() {
        return AdDatabase.getInstance(getContext());
    }

    /** The index-th open task (not done, some left, not the big pack) in id order, or null. */
    public static AdInfo getAdInfo(int index) {
        return queryTask("SELECT " + TASK_COLUMNS + " FROM TaskRecord WHERE IFNULL(complete,0)=0 AND taskCount>0 AND IFNULL(bigPack,0)=0 ORDER BY id LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(index)});
    }

    /** The open big-pack task, the one offered once the other tasks are done, or null. */
    public static AdInfo getNextAdInfo() {
        return queryTask("SELECT " + TASK_COLUMNS + " FROM TaskRecord WHERE IFNULL(complete,0)=0 AND bigPack=1 ORDER BY id LIMIT 1",
                null);
    }

    /** The task with this taskId as stored, done or not, or null. */
    public static AdInfo loadAdInfo(int taskId) {
        return queryTask("SELECT " + TASK_COLUMNS + " FROM TaskRecord WHERE taskId=? ORDER BY id LIMIT 1",
                new String[]{String.valueOf(taskId)});
    }

    /**
     * {tasks left, tasks in all} over the tasks other than the big pack, or null when there are
     * none.
     */
    public static int[] getTaskProgress() {
        AdDatabase.RecordCursor c = database().queryRecords(
                "SELECT COUNT(*),SUM(CASE WHEN IFNULL(complete,0)=0 THEN taskCount ELSE 0 END),SUM(IFNULL(totalTaskCount,taskCount)) FROM TaskRecord WHERE IFNULL(bigPack,0)=0",
                null);
        try {
            if (!c.moveToNext() || c.getIntOrDefault(0, 0) == 0) {
                return null;
            }
            return new int[]{c.getIntOrDefault(1, 0), c.getIntOrDefault(2, 0)};
        } finally {
            c.close();
        }
    }

    private static AdInfo queryTask(String sql, String[] args) {
        AdDatabase.RecordCursor c = database().queryRecords(sql, args);
        try {
            if (!c.moveToNext()) {
                return null;
            }
            AdInfo info = new AdInfo();
            info.setId(c.getLongOrDefault(0, 0L));
            info.setTaskId(c.getLongOrDefault(1, 0L));
            info.setRewardTimes(c.getIntOrDefault(2, 0));
            info.setDuration(c.getIntOrDefault(3, 0));
            info.setCoin(c.getIntOrDefault(4, 0));
            info.setState(c.getIntOrDefault(5, 0));
            info.setRemainCount(c.getIntOrDefault(6, 0));
            info.setDescTemplate(c.getStringOrDefault(7, ""));
            info.setUrl(c.getStringOrDefault(8, ""));
            info.setTitle(c.getStringOrDefault(9, ""));
            info.setStartMode(c.getIntOrDefault(10, 0));
            return info;
        } finally {
            c.close();
        }
    }
}
