/*
 * Looks names up in the package of the stored application context, so init must run first;
 * getIdentifier returns 0 for a name that has no resource.
 */
package com.kc.openset.util;

import android.content.Context;

/**
 * 按名字查找应用包里的资源id，入口类在每次请求前设置context
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getLayoutId(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
