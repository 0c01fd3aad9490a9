/*
 * Converts between px and dp using the density of the GameLibrary context, rounding to the nearest
 * integer, and reads the default display's size in px.
 */
package app.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xiaowanzi.gamelibrary.GameLibrary;

public class DisplayUtils {
    public static final int pxToDp(float px) {
        float scale = GameLibrary.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value: 1080 px at density 3 gives
        // 360.5, which becomes 360 dp.
        return (int) ((px / scale) + 0.5f);
    }

    public static final int dpToPx(float dp) {
        float scale = GameLibrary.getContext().getResources().getDisplayMetrics().density;
        // For example, 56.25 dp at density 3 gives 168.75 + 0.5, which truncates to 169 px.
        return (int) ((dp * scale) + 0.5f);
    }

    public static int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) GameLibrary.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) GameLibrary.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
