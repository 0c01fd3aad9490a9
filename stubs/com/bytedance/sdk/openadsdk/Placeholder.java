/*
 * Stand-in for the Pangle ad SDK's ad views: the plain placeholder its ads show, a solid box with
 * the word "AD" and, where the ad has a close or dislike control, the word "close".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    private Placeholder() {
    }

    static FrameLayout make(Context context, float widthDp, float heightDp, View.OnClickListener onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xff2e7d32);
        box.setMinimumWidth((int) (widthDp * density));
        box.setMinimumHeight((int) ((heightDp > 0 ? heightDp : 100) * density));
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(28);
        box.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("close");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xff1b5e20);
            close.setPadding(12, 6, 12, 6);
            close.setOnClickListener(onClose);
            box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }
}
