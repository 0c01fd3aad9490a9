package com.xiaowanzi.gamelibrary.api;

import android.content.Context;

/**
 * The page's loading overlay while an ad loads.
 */
public interface PageCallback {
    /**
     * Shows the loading overlay with the message; when cancelable, a tap hides it.
     */
    void setLoading(boolean cancelable, String message);

    void hideLoading();

    Context getContext();
}
