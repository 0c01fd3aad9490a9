/*
 * Opens a clicked ad's url in an activity and tells the listener which url was opened.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.activityComm.SurveyWebView;

/** Ad clicks from the SDK's pages. */
public class AdWebView {

    /**
     * Opens the clicked ad's url: in the system's viewer when external is set or the url is not a
     * web page, else in the SDK's page. The listener hears the url that was opened.
     */
    public static void handleAdClick(Context context, String adId, String url, int downX, int downY, int upX, int upY,
                                     boolean external, WebViewDelegate.UrlListener listener) {
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent;
        if (external || !(url.startsWith("http://") || url.startsWith("https://"))) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent(context, SurveyWebView.class);
            intent.putExtra("url", url);
        }
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app can handle the intent, startActivity throws, the exception is printed
            // and the listener is not called.
            context.startActivity(intent);
            if (listener != null) {
                listener.onUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
