/*
 * HallView implements it: setLoading shows its loading view, hideLoading hides it, and getContext
 * gives the view's activity.
 */
package com.xiaowanzi.gamelibrary.api;

import android.content.Context;

/**
 * The page's loading overlay while an ad loads.
 */
public interface PageCallback {
    /**
     * Shows the loading overlay.
     */
    void setLoading(boolean cancelable, String message);

    void hideLoading();

    Context getContext();
}
