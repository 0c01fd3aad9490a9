/*
 * Helpers for the game tests: start AppActivity as the launcher would, run the main looper, wait
 * for a script handed to the Java-to-script bridge, and find visible text in the view tree.
 * Cocos2dxJavascriptJavaBridge.SCRIPTS is shared static state, so start clears it before each run.
 */
package com.gardeno.xjfactory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;

/** Starts the game screen as the launcher does and reads what the engine stand-in was handed. */
final class Game {
    private Game() {
    }

    static AppActivity start() {
        // Cleared first, so a script from an earlier test cannot satisfy a later wait.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the engine gets a script starting with prefix (5 s at most). */
    static String script(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls: each turn runs the queued main-thread work, then sleeps 20 ms so other threads
        // can post theirs.
        while (System.currentTimeMillis() < end) {
            idle();
            // The list is walked under its own lock, the lock that other code adding to it may
            // hold.
            synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                for (String script : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                    if (script.startsWith(prefix)) {
                        return script;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no script " + prefix + " in " + Cocos2dxJavascriptJavaBridge.SCRIPTS);
        // Never reached, because fail throws.
        return null;
    }

    /** The visible view showing text under root, or null. */
    static View text(View root, String text) {
        // A hidden or gone view hides its whole subtree, so nothing below it is searched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence the TextView holds, styled text
        // included.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first, with children in order; the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
