// Stand-in for the Umeng analytics SDK (com.umeng): its event agent. The service is not here, so
// this keeps and logs what it is handed.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();
    public static PageMode pageMode;

    public enum PageMode {
        /**
         * Umeng's PageMode also has MANUAL; only AUTO exists here.
         */
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.i("Umeng", "setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
        Log.i("Umeng", "onEvent " + eventId);
    }
}
