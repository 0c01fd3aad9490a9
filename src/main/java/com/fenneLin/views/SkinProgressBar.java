/*
 * Lets a skin restyle a horizontal progress bar at run time, with new bar and track drawables and
 * a 3dp height.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/** The page's load progress, a horizontal bar whose look the page's skin sets. */
public class SkinProgressBar extends ProgressBar {

    public SkinProgressBar(Context context) {
        this(context, null);
    }

    public SkinProgressBar(Context context, AttributeSet attrs) {
        // The default style attribute makes even the one-argument constructor build a horizontal
        // bar.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** Bar drawable, its height (3dp at the given density) and the track behind it. */
    public void applySkin(Drawable progressDrawable, int densityDpi, Drawable background) {
        setProgressDrawable(progressDrawable);
        setBackgroundDrawable(background);
        ViewGroup.LayoutParams params = getLayoutParams();
        // The height changes only once layout params exist; at 480 dpi it is round(3 * 480 / 160)
        // = 9 px.
        if (params != null) {
            params.height = Math.round(3.0F * densityDpi / 160);
            setLayoutParams(params);
        }
    }
}
