/*
 * Gives each test a fresh Activity whose content is a FrameLayout ad container, plus an events
 * list that the listeners append to. Static helpers run the main looper and find or tap views by
 * the text they show. listener and video build OSETListener and OpenSetRewardListener objects that
 * write every callback into the same events list, so a test can compare the whole callback order
 * in one assertion.
 */
package com.kc.openset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: an activity with an ad container, the main looper and the placeholders' words. */
class Ads {
    /**
     * setup takes the activity through create, start and resume before the container is built from
     * it.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout container = new FrameLayout(activity);
    final List<String> events = new ArrayList<>();

    Ads() {
        activity.setContentView(container);
    }

    static void idle() {
        // idle runs only tasks that are already due, so delayed work such as a countdown needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view under root showing this text, or null. */
    static View find(View root, String text) {
        // contentEquals compares against the CharSequence itself, so styled or non-String text
        // still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The search is depth-first over children in index order, so the first match in tree order
        // wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, as a touch does: on the first clickable view from it up. */
    static void tap(View root, String text) {
        View view = find(root, text);
        // The text must exist under root, and some view on the way up must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    View content() {
        return activity.findViewById(android.R.id.content);
    }

    OSETListener listener() {
        return new OSETListener() {
            @Override
            public void onError(String code, String message) {
                // The error code is put after error:, so a test can compare it with Config.NO_AD.
                events.add("error:" + code);
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        };
    }

    OpenSetRewardListener video() {
        return new OpenSetRewardListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onVideoStart() {
                events.add("start");
            }

            @Override
            public void onLoad() {
                events.add("load");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose(String token) {
                events.add("close:" + token);
            }

            @Override
            public void onVideoEnd(String token) {
                events.add("end:" + token);
            }

            @Override
            public void onError(String code, String message) {
                events.add("error:" + code);
            }
        };
    }
}
