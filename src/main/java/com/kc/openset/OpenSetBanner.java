/*
 * Fills a container with a banner for one position. It can first size the container from the
 * screen width, then walks the position's platform list through Config.start, loading opendsp
 * through AdManager and huiliang through MintegralAdapter. Other platform names are skipped, and
 * onError fires when no entry succeeds.
 */
package com.kc.openset;

import android.app.Activity;
import android.view.ViewGroup;

import com.kc.openset.adapter.MintegralAdapter;
import com.kc.openset.sdk.AdManager;
import com.kc.openset.sdk.ErrorListener;

import org.json.JSONObject;

/**
 * banner广告入口，平台：opendsp、huiliang
 */
public class OpenSetBanner {
    private static OpenSetBanner instance;
    private double ratio;

    public static OpenSetBanner getInstance() {
        if (instance == null) {
            instance = new OpenSetBanner();
        }
        return instance;
    }

    /**
     * @param ratio banner高度与屏幕宽度之比
     */
    public void setHeightRatio(double ratio) {
        this.ratio = ratio;
    }

    public void show(final Activity activity, final String posId, final ViewGroup container, final OSETListener listener) {
        if (ratio > 0 && container.getLayoutParams() != null) {
            // With a screen width of 1080 px and ratio 0.15 the height becomes 162 px; ratio 0,
            // the default, leaves the container's height alone.
            container.getLayoutParams().height = (int) (activity.getResources().getDisplayMetrics().widthPixels * ratio);
            container.requestLayout();
        }
        // One request id serves every platform tried for this show.
        final String requestId = Config.requestId();
        Config.start(activity, posId, new Config.Step() {
            @Override
            public boolean run(JSONObject p, ErrorListener next) {
                String id = p.optString("id");
                switch (p.optString("platform")) {
                    case "opendsp":
                        AdManager.getInstance().showBanner(activity, posId, requestId, container, id, listener, next);
                        return true;
                    case "huiliang":
                        MintegralAdapter.getInstance().loadBanner(activity, posId, requestId, p.optString("placementId"), id, container, listener, next);
                        return true;
                    default:
                        // Returning false moves straight on to the next entry.
                        return false;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(Config.NO_AD, "没有平台返回banner广告:" + posId);
            }
        });
    }
}
