// Stand-in for the Mintegral SDK's ad views: a solid box with the word "AD", and "close" where the ad has a close control.
package com.mintegral.msdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MTGPlaceholder {

    /** A box whose tap runs onClick; a "close" word is added when onClose is given. */
    public static FrameLayout create(Context context, final Runnable onClick, final Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(63, 81, 181));
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(28);
        ad.setGravity(Gravity.CENTER);
        box.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        box.setOnClickListener(v -> onClick.run());
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("close");
            close.setTextColor(Color.WHITE);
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
    public static Runnable show(Context context, ViewGroup parent, Runnable onClick, final Runnable onClose) {
        final boolean[] closed = {false};
        final View[] box = new View[1];
        Runnable closer = () -> {
            if (!closed[0]) {
                closed[0] = true;
                if (box[0].getParent() != null) {
                    ((ViewGroup) box[0].getParent()).removeView(box[0]);
                }
                onClose.run();
            }
        };
        box[0] = create(context, onClick, closer);
        ViewGroup target = parent != null ? parent : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        target.addView(box[0], new ViewGroup.LayoutParams(-1, -1));
        return closer;
    }
}
