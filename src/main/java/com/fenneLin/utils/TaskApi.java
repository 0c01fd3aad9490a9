/*
 * Builds and sends the reward server's requests. Each public method picks a what code, a path, its
 * parameters and an Answer; send adds the signing parameters and hands the request to HttpClient.
 * When the answer comes, send reads the JSON envelope and lets the Answer turn a code-0 "data"
 * into {data, args...} and store what it must. deliver then splits that array and posts it to the
 * callback on the main looper. Several Answers write shared state: registerUser stores user_id,
 * fetchConfig replaces the TaskRecord rows and stores the settings, and claimAdReward updates one
 * row.
 */
package com.fenneLin.utils;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.common.Constants;
import com.fenneLin.database.AdDatabase;
import com.fenneLin.database.AppConfig;
import com.fenneLin.database.LoginState;
import com.fenneLin.net.FileNameUtils;
import com.fenneLin.net.HttpClient;
import com.fenneLin.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The reward server's requests. Each answer comes back on the main looper as (what, code, data,
 * args): code 0 with the request's result, the server's error code with its message as data,
 * CODE_NETWORK when no answer came, CODE_BAD_ANSWER when the answer could not be read.
 */
public class TaskApi {

    /**
     * deliver ignores the returned boolean; only wrappers such as CommonWebView.login pass it back
     * to their own caller.
     */
    public interface ResultCallback {
        boolean onResult(int what, int code, Object data, Object... args);
    }

    /**
     * Echoed back as the callback's what, so one callback can tell apart the requests it serves.
     */
    public static final int WHAT_REGISTER = 1;
    public static final int WHAT_CONFIG = 2;
    public static final int WHAT_TASK_FILTER = 3;
    public static final int WHAT_COIN_BALANCE = 4;
    public static final int WHAT_AD_REWARD = 5;
    public static final int WHAT_TASK_RESULT = 6;
    public static final int WHAT_EXTRA_REWARD = 7;
    public static final int WHAT_TASK_FAIL = 8;
    public static final int WHAT_AD_EVENT = 9;
    public static final int WHAT_REWARD = 10;
    public static final int WHAT_TASK_REWARD = 11;

    /**
     * Set by send itself, never read from the server; with either one, data is a fixed message and
     * all seven args are null.
     */
    public static final int CODE_NETWORK = -1;
    public static final int CODE_BAD_ANSWER = -2;

    /** Reads the "data" of a code-0 answer into {data, args...}; runs on the client's thread. */
    private interface Answer {
        Object[] read(Object data) throws Exception;
    }

    /**
     * Passes data on unchanged with no args: the object, string or number under "data", or null
     * when it is missing or JSON null.
     */
    private static final Answer PLAIN = new Answer() {
        @Override
        public Object[] read(Object data) {
            return new Object[]{data};
        }
    };

    /** Registers this device; the user id the server gives is kept as the user's. data: the id. */
    public static void registerUser(ResultCallback callback) {
        // The device id is made once and kept, so every later registration sends the same one.
        String deviceId = AppConfig.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            AppConfig.putString("device_id", deviceId);
        }
        send(WHAT_REGISTER, "/api/user/register", params("device", deviceId), callback, new Answer() {
            @Override
            public Object[] read(Object data) throws Exception {
                // If "userId" is missing getLong throws, send reports CODE_BAD_ANSWER and nothing
                // is stored.
                long userId = ((JSONObject) data).getLong("userId");
                AppConfig.putLong("user_id", userId);
                return new Object[]{userId};
            }
        });
    }

    /**
     * Fetches the settings (kept by their JSON types) and the ad tasks (they replace the
     * TaskRecord rows). Marks "config_setup" as it asks, so that the task page waits for the
     * first fetch only, answered or not. data: the config object.
     */
    public static void fetchConfig(ResultCallback callback) {
        AppConfig.putBoolean("config_setup", true);
        send(WHAT_CONFIG, "/api/task/config", params(), callback, new Answer() {
            @Override
            public Object[] read(Object data) throws Exception {
                JSONObject json = (JSONObject) data;
                JSONObject config = json.getJSONObject("config");
                JSONArray tasks = json.getJSONArray("tasks");
                AdDatabase db = AdDatabase.getInstance(AppConfig.getContext());
                // The old rows go before the new ones come in. If a task has no usable "id",
                // getLong throws midway, so the table keeps only the rows inserted so far,
                // storeConfig is skipped and the answer becomes CODE_BAD_ANSWER.
                db.execSql("DELETE FROM TaskRecord");
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("id", task.getLong("id"));
                    // The other fields are optional: a missing number is stored as 0 and a missing
                    // string as an empty one.
                    values.put("taskId", task.optLong("taskId"));
                    values.put("adClickDeep", task.optInt("adClickDeep"));
                    values.put("adDuration", task.optInt("adDuration"));
                    values.put("channelCode", task.optString("channelCode"));
                    values.put("coinRewardCount", task.optInt("coinRewardCount"));
                    values.put("complete", task.optInt("complete"));
                    values.put("taskCount", task.optInt("taskCount"));
                    values.put("description", task.optString("description"));
                    values.put("linkUrl", task.optString("linkUrl"));
                    values.put("name", task.optString("name"));
                    values.put("skipType", task.optInt("skipType"));
                    values.put("totalTaskCount", task.optInt("totalTaskCount"));
                    values.put("bigPack", task.optInt("bigPack"));
                    db.insertRecord("TaskRecord", values);
                }
                // Settings are stored only after every task row is in, so a bad task list leaves
                // the old settings in place.
                storeConfig(config);
                return new Object[]{config};
            }
        });
    }

    /** Fetches the coin-task filter settings and keeps them like the config's. data: the object. */
    public static void fetchTaskFilter(ResultCallback callback) {
        send(WHAT_TASK_FILTER, "/api/task/filter", params(), callback, new Answer() {
            @Override
            public Object[] read(Object data) throws Exception {
                // An answer whose data is not an object fails the cast and comes back as
                // CODE_BAD_ANSWER.
                storeConfig((JSONObject) data);
                return new Object[]{data};
            }
        });
    }

    /** data: the user's coins (Integer). */
    public static void fetchCoinBalance(ResultCallback callback) {
        send(WHAT_COIN_BALANCE, "/api/user/coin", params(), callback, new Answer() {
            @Override
            public Object[] read(Object data) throws Exception {
                return new Object[]{((JSONObject) data).getInt("coin")};
            }
        });
    }

    /**
     * Claims one reward of the ad task with this id (option: 1 clicked, 2 not); the task's row
     * takes the count left and done state the server answers. data: the reward text.
     */
    public static void claimAdReward(ResultCallback callback, final long id, int option) {
        // id is final so the Answer can match the row, by the same "id" column that fetchConfig
        // filled from each task.
        send(WHAT_AD_REWARD, "/api/task/claim", params("id", String.valueOf(id), "option", String.valueOf(option)), callback, new Answer() {
            @Override
            public Object[] read(Object data) throws Exception {
                JSONObject json = (JSONObject) data;
                ContentValues values = new ContentValues();
                // Both keys are required: if either is missing the row is left as it was and the
                // answer is CODE_BAD_ANSWER, while a missing "reward" fails only after the row was
                // updated.
                values.put("taskCount", json.getInt("remain"));
                values.put("complete", json.getInt("complete"));
                AdDatabase.getInstance(AppConfig.getContext()).updateRecord("TaskRecord", values, "id=?", new String[]{String.valueOf(id)});
                return new Object[]{json.getString("reward")};
            }
        });
    }

    /**
     * Reports a read chapter with its ad sessions. data: the coins won (Integer, or null); args:
     * {balance, type (1 task done, 0 not), coins, continueRead, rewardData (JSONArray), reward
     * text, report (JSON text for the page)}, each null when the server left it out.
     */
    public static void reportTaskResult(ResultCallback callback, String bookId, int chapterId, int hasCoin,
                                        String clickCounts, String adDurations, String bookName, int readMode,
                                        int version, String reportFail, String extra) {
        Map<String, String> p = reportParams(bookId, chapterId, hasCoin, clickCounts, adDurations, bookName, readMode, version, reportFail);
        // extra is sent only with this report, not with reportExtraReward.
        p.put("extra", extra);
        send(WHAT_TASK_RESULT, "/api/task/report", p, callback, new Answer() {
            @Override
            public Object[] read(Object data) {
                JSONObject json = (JSONObject) data;
                Object report = opt(json, "report");
                // data and the coins in args both come from "coin". For {"coin":5,"balance":100},
                // data is 5 and args are {100, null, 5, null, null, null, null}; opt turns JSON
                // null into null, so callers test for null only.
                return new Object[]{opt(json, "coin"), opt(json, "balance"), opt(json, "type"), opt(json, "coin"),
                        opt(json, "continueRead"), json.optJSONArray("rewardData"), opt(json, "rewardText"),
                        report == null ? null : report.toString()};
            }
        });
    }

    /** Reports an extra reward. data: the coins won (Integer, or null); args: {reward text, balance}. */
    public static void reportExtraReward(ResultCallback callback, String bookId, int chapterId, int hasCoin,
                                         String clickCounts, String adDurations, String bookName, int readMode,
                                         int version, String reportFail) {
        send(WHAT_EXTRA_REWARD, "/api/task/extra",
                reportParams(bookId, chapterId, hasCoin, clickCounts, adDurations, bookName, readMode, version, reportFail),
                callback, new Answer() {
                    @Override
                    public Object[] read(Object data) {
                        JSONObject json = (JSONObject) data;
                        // Three entries, so args has two: rewardText, then balance.
                        return new Object[]{opt(json, "coin"), opt(json, "rewardText"), opt(json, "balance")};
                    }
                });
    }

    /** Reports a failed ad task (failType 0: not enough, 1: the report was refused). */
    public static void reportTaskFail(int hasCoin, String clickCounts, String adDurations, int failType) {
        // No callback, so deliver drops whatever the server answers.
        send(WHAT_TASK_FAIL, "/api/task/fail", params("hascoin", String.valueOf(hasCoin), "adClickCounts", clickCounts,
                "adDurations", adDurations, "failType", String.valueOf(failType)), null, PLAIN);
    }

    /** Reports where the user touched an ad. */
    public static void reportAdEvent(String offsetX, int offsetY) {
        // offsetX is sent as given; offsetY is turned into text.
        send(WHAT_AD_EVENT, "/api/ad/event", params("x", offsetX, "y", String.valueOf(offsetY)), null, PLAIN);
    }

    /** Claims the reward of an ad whose time ran out. data: the tip to show. */
    public static void execute(ResultCallback callback) {
        send(WHAT_REWARD, "/api/reward/claim", params(), callback, PLAIN);
    }

    /** Claims the reward of the ad task taskId (type 1: full). data: the tip, or the error text. */
    public static void request(ResultCallback callback, long taskId, int type) {
        send(WHAT_TASK_REWARD, "/api/reward/task", params("taskId", String.valueOf(taskId), "type", String.valueOf(type)), callback, PLAIN);
    }

    private static Map<String, String> reportParams(String bookId, int chapterId, int hasCoin, String clickCounts,
                                                    String adDurations, String bookName, int readMode, int version,
                                                    String reportFail) {
        return params("bookId", bookId, "chapterId", String.valueOf(chapterId), "hascoin", String.valueOf(hasCoin),
                "adClickCounts", clickCounts, "adDurations", adDurations, "bookName", bookName,
                "readMode", String.valueOf(readMode), "version", String.valueOf(version), "reportFail", reportFail);
    }

    /**
     * Reads the arguments as key, value pairs, and an odd last key is dropped: params("a", "1",
     * "b") gives {a=1}. The map stays mutable because send adds the signing keys to it.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * JSONObject.opt gives JSONObject.NULL for an explicit null; mapping that to null makes a null
     * value look the same as a missing key.
     */
    private static Object opt(JSONObject json, String key) {
        Object v = json.opt(key);
        return v == JSONObject.NULL ? null : v;
    }

    /** Keeps each value under its key by its JSON type: whole numbers as int or long, others as float. */
    private static void storeConfig(JSONObject config) {
        // org.json reads a whole number that fits in int as Integer, a bigger one as Long and a
        // decimal as Double. So "max": 3 is stored by putInt, and "rate": 0.5 by putFloat as 0.5f.
        // Arrays, objects and nulls are skipped, and each key overwrites what was stored under it.
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = config.opt(key);
            if (v instanceof Boolean) {
                AppConfig.putBoolean(key, (Boolean) v);
            } else if (v instanceof Integer) {
                AppConfig.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                AppConfig.putLong(key, (Long) v);
            } else if (v instanceof Number) {
                AppConfig.putFloat(key, ((Number) v).floatValue());
            } else if (v instanceof String) {
                AppConfig.putString(key, (String) v);
            }
        }
    }

    /**
     * Signs the request with the product id, the user id and the time, sends it, and hands the
     * answer to the callback on the main looper.
     */
    private static void send(final int what, String path, Map<String, String> params,
                             final ResultCallback callback, final Answer answer) {
        // Read for every request, registerUser's included, so the value stored when the request is
        // built is the one sent.
        String buid = String.valueOf(AppConfig.getUser().getUserId());
        // Seconds, not milliseconds, and the same value goes into the signature.
        String t = String.valueOf(System.currentTimeMillis() / 1000L);
        params.put("bpid", Constants.bpid);
        params.put("buid", buid);
        params.put("t", t);
        // The signature covers only bpid, buid and t, joined with no separator: with buid "42" and
        // t "1000" it signs Constants.bpid + "421000".
        params.put("cc", FileNameUtils.sign(Constants.bpid + buid + t));
        // The signing keys were put into the caller's map, so a caller key named bpid, buid, t or
        // cc would be replaced.
        HttpRequest request = new HttpRequest(LoginState.getBaseUrl() + path, params);
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onResponse(String body, Exception error) {
                int code;
                Object[] result;
                if (error != null) {
                    // A transport error is reported without looking at the body.
                    code = CODE_NETWORK;
                    result = errorResult("网络异常，请稍后重试");
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        // A body that is not JSON, or lacks a numeric "code", throws here and
                        // becomes CODE_BAD_ANSWER.
                        code = json.getInt("code");
                        // Exceptions from the Answer fall into the same catch, so a code-0 answer
                        // with bad data reaches the callback as CODE_BAD_ANSWER. A non-zero code
                        // passes "msg", or an empty string when there is none.
                        result = code == 0 ? answer.read(opt(json, "data")) : errorResult(json.optString("msg"));
                    } catch (Exception e) {
                        code = CODE_BAD_ANSWER;
                        result = errorResult("数据异常，请稍后重试");
                    }
                }
                deliver(callback, what, code, result);
            }
        });
        HttpClient.getInstance().execute(request);
    }

    /** The message as data, and as many null args as the longest answer has. */
    private static Object[] errorResult(String message) {
        // 8 is reportTaskResult's data plus its seven args.
        Object[] result = new Object[8];
        result[0] = message;
        return result;
    }

    private static void deliver(final ResultCallback callback, final int what, final int code, final Object[] result) {
        if (callback == null) {
            return;
        }
        // result[0] becomes data and the rest become args: PLAIN gives no args, errorResult gives
        // seven nulls.
        final Object[] args = new Object[result.length - 1];
        System.arraycopy(result, 1, args, 0, args.length);
        // The callback always runs later on the main thread, never on the client's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(what, code, result[0], args);
            }
        });
    }
}
