/*
 * Shows an interstitial for one position by walking its platform list through Config.start:
 * opendsp goes to AdManager, huiliang goes to MintegralAdapter with the entry's placementId, and
 * xinyi goes to XinyiAdapter. Each platform call gets the caller's listener and the chain's
 * ErrorListener. onError with Config.NO_AD fires once every entry has failed or is unsupported.
 */
package com.kc.openset;

import android.app.Activity;

import com.kc.openset.adapter.MintegralAdapter;
import com.kc.openset.adapter.XinyiAdapter;
import com.kc.openset.sdk.AdManager;
import com.kc.openset.sdk.ErrorListener;

import org.json.JSONObject;

/**
 * 插屏广告入口，平台：opendsp、huiliang、xinyi
 */
public class OpenSetInsert {
    private static OpenSetInsert instance;

    public static OpenSetInsert getInstance() {
        if (instance == null) {
            instance = new OpenSetInsert();
        }
        return instance;
    }

    public void show(final Activity activity, final String posId, final OSETListener listener) {
        // Created once per show, so every platform tried reports the same request id.
        final String requestId = Config.requestId();
        Config.start(activity, posId, new Config.Step() {
            @Override
            public boolean run(JSONObject p, ErrorListener next) {
                String id = p.optString("id");
                switch (p.optString("platform")) {
                    case "opendsp":
                        AdManager.getInstance().showInsert(activity, posId, requestId, id, listener, next);
                        return true;
                    case "huiliang":
                        MintegralAdapter.getInstance().loadInterstitial(activity, posId, requestId, p.optString("placementId"), id, listener, next);
                        return true;
                    case "xinyi":
                        XinyiAdapter.getInstance().loadInterstitialAd(activity, posId, requestId, id, listener, next);
                        return true;
                    default:
                        // Unknown platform names return false, and the chain moves on at once.
                        return false;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(Config.NO_AD, "没有平台返回插屏广告:" + posId);
            }
        });
    }
}
