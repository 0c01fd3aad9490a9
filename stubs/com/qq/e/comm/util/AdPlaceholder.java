// Stand-in for the GDT ad SDK (com.qq.e): the plain placeholder every ad shows (a solid box with the
// word "AD", and "close" where the ad has a close control), and the main-looper post the ads answer on.
package com.qq.e.comm.util;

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
    private AdPlaceholder() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A box that reports onClick when tapped and onClose when its "close" word is tapped (if onClose is not null). */
    public static FrameLayout make(Context context, final Runnable onClick, final Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(255, 170, 0));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.BLACK);
        ad.setTextSize(24);
        box.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("close");
            close.setTextColor(Color.BLACK);
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose.run();
                }
            });
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /** Puts the box over the whole activity. */
    public static void showOver(Activity activity, View box) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(box, new FrameLayout.LayoutParams(-1, -1));
    }

    public static void remove(View box) {
        if (box != null && box.getParent() instanceof ViewGroup) {
            ((ViewGroup) box.getParent()).removeView(box);
        }
    }
}
