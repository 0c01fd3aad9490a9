/*
 * HallView implements it, so game code gets the view's context, which is the activity the view was
 * built with.
 */
package com.xiaowanzi.gamelibrary.api;

import android.content.Context;

/**
 * Where a game is started from (the hall view).
 */
public interface GameEnvironment {
    Context getContext();
}
