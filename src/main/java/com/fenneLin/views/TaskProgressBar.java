/*
 * Builds its children in code, a round coin label and a hidden two-line tip in a horizontal row,
 * and paints a ring over the coin after the children draw. Coin mode and track type index small
 * colour and text tables, and fall back to entry 0 when out of range. toggleTip is the one path
 * that opens or closes the tip, shows the bar, schedules or cancels the auto-close runnable and
 * reports onClosed. Progress is a volatile degree value, drawn on the next frame.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The task bar: a coin circle ringed by the task progress (0 to 360) and a tip (title and text)
 * beside it that opens and closes. setProgress may be called from any thread.
 */
public class TaskProgressBar extends LinearLayout {

    /** Every handler is optional: the coin, the tip, either of them, and the tip closing. */
    public interface TaskProgressListener {
        default void onClicked() {
        }

        default void onClosed() {
        }

        default void onCoinClick() {
        }

        default void onBarClick() {
        }
    }

    // Placeholder art: the coin circle's word for each coin mode when no coin text is set.
    private static final String[] MODE_TEXTS = {"", "礼包", "金币", "秒", "完成", "继续", "任务", "领取"};
    /**
     * Indexed by coin mode in step with MODE_TEXTS, so both arrays must keep the same length;
     * setCoinMode checks bounds against MODE_TEXTS only.
     */
    private static final int[] MODE_COLORS = {0xfff5a623, 0xffe35828, 0xffffd54f, 0xff9e9e9e, 0xff4caf50, 0xff2196f3, 0xffffd54f, 0xffe35828};
    private static final int[] TRACK_COLORS = {0xffe0e0e0, 0x66ffffff, 0xffffe0b2};

    private final TextView coinView;
    private final LinearLayout tipView;
    private final TextView titleView;
    private final TextView descView;
    private final GradientDrawable coinShape = new GradientDrawable();
    private final GradientDrawable tipShape = new GradientDrawable();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private TaskProgressListener listener;
    private int coinMode = 0;
    private int trackColor = TRACK_COLORS[0];
    /**
     * Volatile so that a write from a worker thread in setProgress is seen by the UI thread's next
     * draw.
     */
    private volatile float progress = 0.0F;
    /**
     * Kept as one instance so that removeCallbacks can cancel a pending auto-close before a new
     * one is posted.
     */
    private final Runnable closeTip = new Runnable() {
        public void run() {
            toggleTip(false, 0L);
        }
    };

    public TaskProgressBar(Context context) {
        this(context, null);
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        int size = dp(56);
        coinView = new TextView(context);
        coinView.setGravity(Gravity.CENTER);
        coinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        coinView.setTextColor(Color.WHITE);
        coinShape.setShape(GradientDrawable.OVAL);
        coinView.setBackground(coinShape);
        LayoutParams coinParams = new LayoutParams(size, size);
        coinParams.setMargins(dp(4), dp(4), dp(4), dp(4));
        addView(coinView, coinParams);
        tipView = new LinearLayout(context);
        tipView.setOrientation(VERTICAL);
        tipView.setPadding(dp(10), dp(6), dp(10), dp(6));
        tipShape.setCornerRadius(dp(8));
        tipView.setBackground(tipShape);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView = new TextView(context);
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipView.addView(titleView);
        tipView.addView(descView);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(4));
        // Both clicks report their own handler first and then onClicked, and do nothing while no
        // listener is set.
        coinView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoinClick();
                    listener.onClicked();
                }
            }
        });
        tipView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBarClick();
                    listener.onClicked();
                }
            }
        });
        // The bar starts hidden, with the running-task tip colour and coin mode 0.
        applyTaskStyle();
        setCoinMode(0);
        setVisibility(GONE);
    }

    /**
     * Rounds to whole pixels: at density 2.75, dp(4) = round(11.0) = 11 and dp(56) = 154.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setListener(TaskProgressListener listener) {
        this.listener = listener;
    }

    public void setCoinMode(int mode) {
        // Any mode outside 0..7 falls back to 0, so setCoinMode(9) shows mode 0's colour and word;
        // this also replaces any text set through setCoinText.
        coinMode = mode >= 0 && mode < MODE_TEXTS.length ? mode : 0;
        coinShape.setColor(MODE_COLORS[coinMode]);
        coinView.setText(MODE_TEXTS[coinMode]);
    }

    public void setProgressBarBackground(int type) {
        // An out-of-range type uses track colour 0, and invalidate repaints the ring.
        trackColor = TRACK_COLORS[type >= 0 && type < TRACK_COLORS.length ? type : 0];
        invalidate();
    }

    /** With null or empty text, the coin mode's own word shows. */
    public void setCoinText(String text) {
        coinView.setText(text == null || text.length() == 0 ? MODE_TEXTS[coinMode] : text);
    }

    public void setCoinSpannedText(CharSequence text) {
        coinView.setText(text);
    }

    public void setCoinTextColor(int color) {
        coinView.setTextColor(color);
    }

    public void setTip(String title, String desc) {
        titleView.setText(title);
        descView.setText(desc);
    }

    /** Tip colours while a task runs. */
    public void applyTaskStyle() {
        tipShape.setColor(0xcc3d3d3d);
    }

    /** Tip colours while a reward waits to be claimed. */
    public void applyClaimStyle() {
        tipShape.setColor(0xffe35828);
    }

    /**
     * Opens the tip (showing the bar too) or closes it; an opened tip closes by itself after
     * duration ms when that is above 0.
     */
    public void toggleTip(boolean open, long duration) {
        // Cancelling first stops an earlier timer from closing a tip that is being reopened with a
        // new duration or none.
        removeCallbacks(closeTip);
        // Read before the visibility changes so the listener fires only on a real open-to-closed
        // change; closing a tip that is already closed reports nothing, while the timer's own
        // close does report it.
        boolean wasOpen = isTipShowing();
        tipView.setVisibility(open ? VISIBLE : GONE);
        if (open) {
            show();
        }
        if (open && duration > 0L) {
            postDelayed(closeTip, duration);
        }
        if (wasOpen && !open && listener != null) {
            listener.onClosed();
        }
    }

    public boolean isTipShowing() {
        return tipView.getVisibility() == VISIBLE;
    }

    /** The bar fades in with its tip open, or closes its tip and fades out. */
    public void animateProgress(boolean open, long duration) {
        animate().cancel();
        if (open) {
            setAlpha(0.0F);
            toggleTip(true, duration);
            animate().alpha(1.0F).setDuration(300L).start();
        } else {
            // Fading out only changes alpha: visibility stays VISIBLE, so isShowing still returns
            // true at alpha 0.
            toggleTip(false, 0L);
            animate().alpha(0.0F).setDuration(300L).start();
        }
    }

    public void show() {
        setAlpha(1.0F);
        setVisibility(VISIBLE);
    }

    /**
     * Unlike toggleTip(false, ...), this hides the tip without calling onClosed.
     */
    public void dismiss() {
        removeCallbacks(closeTip);
        tipView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Values are degrees of the ring, not percent, so 180 fills half; postInvalidate lets callers
     * off the UI thread request the redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Half the stroke is inset so the ring lies inside the coin's bounds: a 4dp stroke of 11
        // px at density 2.75 gives an inset of 5.5 px.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringRect.set(coinView.getLeft() + inset, coinView.getTop() + inset, coinView.getRight() - inset, coinView.getBottom() - inset);
        ringPaint.setColor(trackColor);
        // The full track circle is drawn first, after super.dispatchDraw so that it lies over the
        // coin, and the progress arc is drawn on top of it.
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(0xffff5722);
        // The arc starts at -90 degrees, the top, and runs clockwise; progress 90 ends at the
        // right-hand side, and anything above 360 draws the full circle.
        canvas.drawArc(ringRect, -90, Math.min(progress, 360.0F), false, ringPaint);
    }
}
