/*
 * Tracks the resumed activity through lifecycle callbacks and uses it to show reward UI: a tip
 * overlay added to the activity's content view, and a popup toast at the top of the screen with
 * the text from a reward request. register must be called with the Application first, because
 * currentActivity is only set on resume and is cleared on pause. handleReward picks one of two
 * TaskApi calls by the ad's remaining time and passes the returned text to showToast.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.database.AppConfig;
import com.fenneLin.utils.DrawableUtils;
import com.fenneLin.utils.TaskApi;
import com.fenneLin.views.TaskProgressBar;

public class RewardTipManager implements Application.ActivityLifecycleCallbacks{
    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it is non-null only while an
     * activity is resumed; showToast and showRewardTip do nothing while it is null.
     */
    private Activity currentActivity;
    private static RewardTipManager instance = new RewardTipManager();
    public static RewardTipManager getInstance() {
        return instance;
    }

    /**
     * Inflates the toast layout, puts tips into its title and shows it as a non-focusable popup at
     * the top of the decor view, 75dp tall and as wide as the parent; any failure while building
     * or showing it is only printed.
     */
    private void showToast(String tips){
        if (currentActivity == null){
            return;
        }
        try {

            int rightHeight = DrawableUtils.dpToPx(75);
            LayoutInflater inflater = LayoutInflater.from(currentActivity);
            View toastView = inflater.inflate(R.layout.ym_toast_coin_tips, null);

            TextView tvTip = toastView.findViewById(R.id.ym_tips_title);
            tvTip.setText(tips);
            PopupWindow popupWindow = new PopupWindow(toastView, ViewGroup.LayoutParams.MATCH_PARENT, rightHeight);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0xcc3d3d3d));
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.ym_from_top_anim);

            //起始坐标
            popupWindow.showAtLocation(currentActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            // Dismisses the popup 3000 ms later; exceptions from dismiss are swallowed, since the
            // activity may be gone by then.
            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 3000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unregistering first means repeated calls leave one registration rather than duplicate
     * callbacks.
     */
    public void register(Application application){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
        }
    }
    /**
     * The attached tip overlay, or null when none is shown; it stops showRewardTip from stacking a
     * second overlay and tells hideRewardTip what to remove.
     */
    private View rewardView;

    /**
     * Does nothing unless an activity is resumed and no overlay is shown yet, so extra calls while
     * a tip is visible are ignored; info must not be null.
     */
    public void showRewardTip(AdInfo info){
        if (currentActivity != null && rewardView == null) {
            rewardView = LayoutInflater.from(currentActivity).inflate(R.layout.ym_reward_video_tip, null);
            TaskProgressBar progressBar = rewardView.findViewById(R.id.ym_progressBar_ll);
            progressBar.setCoinMode(2);
            progressBar.setProgressBarBackground(1);
            String text1;
            String text2;
            // A negative remaining time uses the ad's own main and sub tips, while zero or more
            // uses the two fixed texts.
            if (info.getRemainTime() < 0){
                text1 = info.getMainTip();
                text2 = info.getSubTip();
            }else{
                text1 = "继续下载领取全部奖励";
                text2 = "关闭领取一半奖励";
            }
            progressBar.setTip(text1, text2);
            progressBar.setCoinTextColor(0xffe35828);
            float toTextSize = 1.7f;
            // Amounts of five or more characters get a smaller factor so that long numbers fit,
            // e.g. "1000" is scaled 1.7x and "12345" 1.4x.
            if (info.getRewardAmount().length()>=5){
                toTextSize = 1.4f;
            }
            // The unit goes on the first line and the amount on the second; with a two-character
            // unit and amount "1000", index is 2 and the span covers characters 2 to 7, the
            // newline and the amount, so only the unit keeps the normal size.
            String coinText = AppConfig.getString("reward_unit","金币")+"\n"+info.getRewardAmount();
            int index = coinText.indexOf('\n');
            SpannableString spannedText = new SpannableString(coinText);
            spannedText.setSpan(new RelativeSizeSpan(toTextSize), index, coinText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            progressBar.setCoinSpannedText(spannedText);
            ViewGroup viewGroup = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = DrawableUtils.dpToPx(50);
            viewGroup.addView(rewardView, params);

            progressBar.show();
            progressBar.animateProgress(true, 0);

        }
    }
    /**
     * With anim the bar animates out and the view is detached 500 ms later; without it the view is
     * detached at once, and either way rewardView ends null so a new tip can be shown.
     */
    public void hideRewardTip(boolean anim){
        if (rewardView == null){
            return;
        }
        if (anim){
            TaskProgressBar progressBar = rewardView.findViewById(R.id.ym_progressBar_ll);
            progressBar.animateProgress(false, 0);
            final View hiding = rewardView;
            rewardView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may already have been removed by a direct hide during the delay, and
                    // a new tip shown since, so only the view being hidden is removed.
                    if (rewardView == hiding){
                        ViewGroup parent  = (ViewGroup) rewardView.getParent();
                        if (parent != null){
                            parent.removeView(rewardView);
                        }
                        rewardView = null;
                    }
                }
            },500);
        }else{
            ViewGroup parent  = (ViewGroup) rewardView.getParent();
            if (parent != null){
                parent.removeView(rewardView);
            }
            rewardView = null;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A negative remaining time calls TaskApi.execute and shows a toast only on code 0; otherwise
     * TaskApi.request is sent with the task id and 1, and its text is shown whatever the code.
     * Exceptions thrown while starting either call are printed.
     */
    public void handleReward(AdInfo info){
        long time = info.getRemainTime();
        try {
            if (time < 0) {
                TaskApi.execute(new TaskApi.ResultCallback() {
                    @Override
                    public boolean onResult(int what, int code, Object resultObj, Object... argv) {
                        if (code == 0) {
                            String tips = (String) resultObj;
                            showToast(tips);
                        }
                        return true;
                    }
                });
            } else {
                TaskApi.request(new TaskApi.ResultCallback() {
                    @Override
                    public boolean onResult(int what, int code, Object resultObj, Object... argv) {
                        if (code == 0) {
                            // On success one retry is used up, and at zero or below the ad's state
                            // becomes 1; e.g. a count of 1 becomes 0 and sets state 1.
                            int dayCount = info.getRetryCount() - 1;
                            info.setRetryCount(dayCount);
                            if (info.getRetryCount() <= 0) {
                                info.setState(1);
                            }
                        }
                        String tips = (String) resultObj;
                        showToast(tips);
                        return true;
                    }
                }, info.getTaskId(), 1);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        System.out.println("ooooooooooooooooooooo--onActivityCreated = " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        System.out.println("ooooooooooooooooooooo--onActivityDestroyed = " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        System.out.println("ooooooooooooooooooooo--onActivityPaused = " + activity.getLocalClassName());
        // Cleared on every pause, so later UI calls do nothing until the next resume rather than
        // using a paused activity.
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        System.out.println("ooooooooooooooooooooo--onActivityResumed = " + activity.getLocalClassName());
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        System.out.println("ooooooooooooooooooooo--onActivitySaveInstanceState = " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        System.out.println("ooooooooooooooooooooo--onActivityStarted = " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        System.out.println("ooooooooooooooooooooo--onActivityStopped = " + activity.getLocalClassName());
    }
}
