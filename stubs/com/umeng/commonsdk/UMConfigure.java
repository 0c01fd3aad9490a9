// Stand-in for the Umeng analytics SDK (com.umeng): its configuration. The service is not here, so
// this keeps and logs what it is handed.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String source;
    public static int deviceType;
    public static String channel;
    public static boolean processEvent;

    public static void init(Context context, String appKey, String source, int deviceType, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.source = source;
        UMConfigure.deviceType = deviceType;
        UMConfigure.channel = channel;
        Log.i("Umeng", "init appKey=" + appKey + " source=" + source + " deviceType=" + deviceType + " channel=" + channel);
    }

    public static void setProcessEvent(boolean processEvent) {
        UMConfigure.processEvent = processEvent;
        Log.i("Umeng", "setProcessEvent " + processEvent);
    }
}
