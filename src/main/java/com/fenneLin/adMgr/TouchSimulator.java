package com.fenneLin.adMgr;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Plays a tap (down, then up) on a view at x, y. */
public class TouchSimulator {

    public static void simulateClick(View view, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, downTime + 50L, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
