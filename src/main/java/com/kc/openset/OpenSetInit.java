/*
 * Starts each ad platform found under platforms in oset_config.json, using the id and key fields
 * of that platform's entry, and gives every file-provider check the same cache folder. opendsp
 * only has to be present, and it takes the appKey passed in rather than values from its entry.
 * tuia starts without a file-provider check.
 */
package com.kc.openset;

import android.app.Application;

import com.kc.openset.adapter.FoxAdapter;
import com.kc.openset.adapter.MintegralAdapter;
import com.kc.openset.adapter.SigmobAdapter;
import com.kc.openset.sdk.AdManager;
import com.kc.openset.util.Logger;

import org.json.JSONObject;

import java.io.File;

/**
 * 初始化入口
 */
public class OpenSetInit {
    private static OpenSetInit instance;

    public static OpenSetInit getInstance() {
        if (instance == null) {
            instance = new OpenSetInit();
        }
        return instance;
    }

    /**
     * @param debug 是否打印日志
     */
    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * 初始化oset_config.json里的各个平台，并检查各平台需要的fileprovider
     *
     * @param application 应用
     * @param appKey      OpenSet的appKey，即adx的appKey
     */
    public void init(Application application, String appKey) {
        // Without a platforms object nothing is started.
        JSONObject platforms = Config.get(application).optJSONObject("platforms");
        if (platforms == null) {
            return;
        }
        // One File for the cache folder's oset entry is handed to every file-provider check.
        File file = new File(application.getCacheDir(), "oset");
        if (platforms.has("opendsp")) {
            AdManager.getInstance().init(application, appKey);
            AdManager.getInstance().checkFileProvider(application, file);
        }
        JSONObject p = platforms.optJSONObject("huiliang");
        if (p != null) {
            // optString turns a missing appId or appKey into an empty string rather than null.
            MintegralAdapter.getInstance().initSdk(application, p.optString("appId"), p.optString("appKey"));
            MintegralAdapter.getInstance().checkFileProvider(application, file);
        }
        p = platforms.optJSONObject("sigmob");
        if (p != null) {
            SigmobAdapter.getInstance().initSdk(application, p.optString("appId"), p.optString("appKey"));
            SigmobAdapter.getInstance().isFileProviderConfigured(application, file);
        }
        p = platforms.optJSONObject("tuia");
        if (p != null) {
            FoxAdapter.getInstance().initSdk(application, p.optString("appKey"), p.optString("appSecret"));
        }
    }
}
