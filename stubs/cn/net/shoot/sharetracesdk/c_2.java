/*
 * Stand-in for the ShareTrace SDK's init class (shrunk name c_2): the install-tracing service is
 * not here, so it keeps and logs the application it is handed.
 */
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.util.Log;

public class c_2 {
    public static Application application;

    public static void a(Application app) {
        application = app;
        Log.i("ShareTrace", "init " + app.getPackageName());
    }
}
