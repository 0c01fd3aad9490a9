/*
 * Reads the asset oset_config.json once and caches it, then drives a fallback chain for one ad
 * position. Each platform entry in the position's array is handed in order to the caller's Step,
 * and the ErrorListener passed with it moves on to the next entry. When the array runs out, the
 * caller's none runnable reports the failure.
 */
package com.kc.openset;

import android.content.Context;

import com.kc.openset.sdk.ErrorListener;
import com.kc.openset.util.Logger;
import com.kc.openset.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * assets/oset_config.json：platforms下是各平台的key，positions下是每个广告位按顺序排列的平台和id
 */
class Config {
    /**
     * 所有平台都失败时给调用方的错误码
     */
    static final String NO_AD = "70001";

    private static JSONObject config;

    /**
     * 按顺序尝试一个平台，不支持时返回false
     */
    interface Step {
        boolean run(JSONObject platform, ErrorListener next);
    }

    static synchronized JSONObject get(Context context) {
        // Runs on every call, even when the config is already cached.
        ResourceUtil.init(context);
        if (config == null) {
            try (InputStream in = context.getAssets().open("oset_config.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                Logger.error("osetConfig", "读取oset_config.json失败:" + e);
                // A failed read caches an empty object, so the read is not retried and every
                // position then has no platforms.
                config = new JSONObject();
            }
        }
        return config;
    }

    static String requestId() {
        // A random UUID without hyphens, 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 从第一个平台开始，平台失败时尝试下一个，都失败时运行none
     */
    static void start(Context context, String posId, Step step, Runnable none) {
        JSONObject positions = get(context).optJSONObject("positions");
        JSONArray list = positions == null ? null : positions.optJSONArray(posId);
        // A missing positions object or posId gives an empty array, so none runs at once.
        next(list == null ? new JSONArray() : list, 0, step, none);
    }

    private static void next(final JSONArray list, final int index, final Step step, final Runnable none) {
        if (index >= list.length()) {
            none.run();
            return;
        }
        final JSONObject platform = list.optJSONObject(index);
        ErrorListener errorListener = new ErrorListener() {
            private boolean done;

            @Override
            public void onError() {
                // 同一平台的多次失败只换一次平台
                if (!done) {
                    done = true;
                    Logger.info("osetNext", platform.optString("platform") + "失败，尝试下一个平台");
                    next(list, index + 1, step, none);
                }
            }
        };
        // An unsupported platform advances at once, in the same call: for [opendsp, x] with x
        // unsupported, the opendsp failure reaches index 1, x returns false, and index 2 runs
        // none.
        if (!step.run(platform, errorListener)) {
            errorListener.onError();
        }
    }
}
