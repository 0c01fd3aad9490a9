/*
 * Shows a splash ad for a position by giving each platform entry from Config.start to the adapter
 * that matches its platform value. The Step returns true when it handed the entry to an adapter
 * and false for a platform value it does not know. Each adapter gets the ErrorListener, so a
 * failed platform can pass control back. The closing Runnable reports NO_AD with the position id,
 * and that is the only way the caller hears that no platform worked.
 */
package com.kc.openset;

import android.app.Activity;
import android.view.ViewGroup;

import com.kc.openset.adapter.FoxAdapter;
import com.kc.openset.adapter.MintegralAdapter;
import com.kc.openset.adapter.SigmobAdapter;
import com.kc.openset.sdk.AdManager;
import com.kc.openset.sdk.ErrorListener;

import org.json.JSONObject;

/**
 * 开屏广告入口，平台：opendsp、huiliang、sigmob、tuia
 */
public class OpenSetSplash {
    /**
     * Created on the first getInstance call and holds no other state, so every caller shares this
     * one object.
     */
    private static OpenSetSplash instance;

    public static OpenSetSplash getInstance() {
        if (instance == null) {
            instance = new OpenSetSplash();
        }
        return instance;
    }

    public void show(final Activity activity, final ViewGroup container, final String posId, final OSETListener listener) {
        // Made once before the chain starts, so the tracking from every platform tried in this
        // show call carries the same request id.
        final String requestId = Config.requestId();
        Config.start(activity, posId, new Config.Step() {
            @Override
            public boolean run(JSONObject p, ErrorListener next) {
                String id = p.optString("id");
                switch (p.optString("platform")) {
                    case "opendsp":
                        AdManager.getInstance().showSplash(activity, posId, requestId, container, id, listener, next);
                        return true;
                    case "huiliang":
                        // Only this platform also reads placementId from the entry; the others
                        // need only its id.
                        MintegralAdapter.getInstance().loadSplash(activity, posId, requestId, container, p.optString("placementId"), id, listener, next);
                        return true;
                    case "sigmob":
                        SigmobAdapter.getInstance().loadSplashAd(activity, posId, requestId, container, id, listener, next);
                        return true;
                    case "tuia":
                        FoxAdapter.getInstance().loadSplashAd(activity, posId, requestId, id, container, listener, next);
                        return true;
                    default:
                        return false;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(Config.NO_AD, "没有平台返回开屏广告:" + posId);
            }
        });
    }
}
