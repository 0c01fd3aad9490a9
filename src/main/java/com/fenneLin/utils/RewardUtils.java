/*
 * Static helpers through which the SDK reaches the host app. Screen metrics and toasts use
 * AppConfig's context, and the resumed activity comes from RewardTipManager. Launches of
 * RewardTaskActivity and RewardVideoActivity prefer that resumed activity; when there is none,
 * they start from the application context with FLAG_ACTIVITY_NEW_TASK. onTaskPageOpened registers
 * RewardTipManager with the Application, and the tip it shows is closed by dismissDialog or
 * onTaskPageClosed.
 */
package com.fenneLin.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.activityComm.RewardTaskActivity;
import com.fenneLin.activityComm.RewardTipManager;
import com.fenneLin.activityComm.RewardVideoActivity;
import com.fenneLin.database.AppConfig;

/** The SDK's calls on the app: screen sizes, toasts, the resumed activity and the task pages. */
public class RewardUtils {

    /**
     * Action of the broadcast that notifyTaskComplete sends, so a receiver must match this exact
     * string.
     */
    public static final String ACTION_TASK_COMPLETE = "com.fenneLin.action.TASK_COMPLETE";

    /**
     * Every method here dereferences this context, so AppConfig must hold one before any call.
     */
    private static Context context() {
        return AppConfig.getContext();
    }

    private static Activity currentActivity() {
        return RewardTipManager.getInstance().getCurrentActivity();
    }

    /**
     * Pixel values come straight from the resources' DisplayMetrics and are read again on each
     * call.
     */
    public static int getDisplayWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi() {
        return context().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Toast.makeText needs a thread with a looper, so callers off the main thread should post to
     * it first.
     */
    public static void showToast(String message) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
    }

    /** Closes the reward tip that RewardTipManager shows over the pages. */
    public static void dismissDialog() {
        RewardTipManager.getInstance().hideRewardTip(false);
    }

    /** The content view of the resumed activity, or null. */
    public static View getRootView() {
        Activity activity = currentActivity();
        // android.R.id.content is the frame that holds the activity's content view.
        return activity != null ? activity.findViewById(android.R.id.content) : null;
    }

    /** Tells the app (a broadcast in its package) that an ad task was completed. */
    public static void notifyTaskComplete() {
        Intent intent = new Intent(ACTION_TASK_COMPLETE);
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(context().getPackageName());
        context().sendBroadcast(intent);
    }

    /**
     * Opens the reward page for the next open ad task, if there is one: over the resumed activity
     * (for result 100 with forResult), or as a new task with newTask or when none is resumed.
     */
    public static void launchTask(boolean forResult, boolean clearTop, boolean newTask) {
        if (AppConfig.getAdInfo(0) == null) {
            return;
        }
        // With newTask the resumed activity is ignored, so the page always starts from the
        // application context and forResult has no effect.
        Activity activity = newTask ? null : currentActivity();
        Intent intent = new Intent(context(), RewardTaskActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (activity == null) {
            // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and no result can
            // come back on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        } else if (forResult) {
            activity.startActivityForResult(intent, 100);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the reward video over the resumed activity for result 20000; the answer carries
     * "complete", "click", "adId", "source" and the taskMode and report given here. With
     * suppressExit the video cannot be left by the back key.
     */
    public static void showRewardVideo(boolean taskMode, boolean suppressExit, boolean report) {
        Activity activity = currentActivity();
        Intent intent = new Intent(context(), RewardVideoActivity.class);
        intent.putExtra("taskMode", taskMode);
        intent.putExtra("suppressExit", suppressExit);
        intent.putExtra("report", report);
        if (activity != null) {
            activity.startActivityForResult(intent, 20000);
        } else {
            // Without a resumed activity nobody receives request 20000's result, but the video
            // still opens in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        }
    }

    /** A task page opened: RewardTipManager follows the resumed activity from now on. */
    public static void onTaskPageOpened() {
        // The application context is cast to Application because register takes one.
        RewardTipManager.getInstance().register((Application) context().getApplicationContext());
    }

    /** A task page closed: a reward tip left on it goes too, so that the next one can show. */
    public static void onTaskPageClosed() {
        RewardTipManager.getInstance().hideRewardTip(false);
    }
}
