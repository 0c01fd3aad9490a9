/*
 * Writes ad event messages to the error log, but only when GameLibrary.debug is set.
 */
package app.ad;

import android.util.Log;

import com.xiaowanzi.gamelibrary.GameLibrary;

public class AdLog {
    public static void logError(String tag, String message) {
        if (GameLibrary.debug) {
            Log.e(tag, message);
        }
    }
}
