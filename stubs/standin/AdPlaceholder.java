// Shared by the ad SDK stand-ins (GDT, Pangle, Mintegral, Sigmob, OpenDsp): the plain placeholder every ad
// shows (a solid box with the word "AD", and "close" where the ad has a close control; each SDK keeps its own
// colour), and the main-looper post the ads answer on.
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {
    public static final int ORANGE = Color.rgb(255, 170, 0);
    public static final int INDIGO = Color.rgb(63, 81, 181);
    public static final int GREEN = 0xff2e7d32;

    private AdPlaceholder() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A box of this colour whose tap runs onClick; a "close" word that runs onClose is added when onClose is given. */
    public static FrameLayout make(Context context, int color, final Runnable onClick, final Runnable onClose) {
        // Dark words on a light box, light words on a dark one.
        int ink = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000 ? Color.BLACK : Color.WHITE;
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        box.setOnClickListener(v -> onClick.run());
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(ink);
        ad.setTextSize(28);
        box.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("close");
            close.setTextColor(ink);
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(v -> onClose.run());
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /**
     * Puts a box into parent, or over the activity (context) when parent is null. The returned closer removes
     * it and runs onClose, once.
     */
    public static Runnable show(Context context, ViewGroup parent, int color, Runnable onClick, final Runnable onClose) {
        final boolean[] closed = {false};
        final View[] box = new View[1];
        Runnable closer = () -> {
            if (!closed[0]) {
                closed[0] = true;
                remove(box[0]);
                onClose.run();
            }
        };
        box[0] = make(context, color, onClick, closer);
        ViewGroup target = parent != null ? parent : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        target.addView(box[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return closer;
    }

    /** Puts the box over the whole activity. */
    public static void showOver(Activity activity, View box) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void remove(View box) {
        if (box != null && box.getParent() instanceof ViewGroup) {
            ((ViewGroup) box.getParent()).removeView(box);
        }
    }
}
