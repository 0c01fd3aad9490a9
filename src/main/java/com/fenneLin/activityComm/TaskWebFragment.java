/*
 * Runs a web page in a CommonWebView inside a support Fragment and layers a timed ad-browsing
 * reward task over it, shown through a TaskProgressBar. The WebViewClient's page start and finish
 * callbacks compare each URL's host with currentHost; leaving that host opens an ad session,
 * tracked in adUrls, adClicked and swipeDone. checkTaskTrigger then shows tips and starts a
 * background thread that fills the bar toward targetProgress, and vertical swipes raise that
 * target up to 360. On completion or on return to reader mode, TaskApi callbacks report the result
 * and move taskStatus and rewardStage. A static fragmentStack of open instances lets URL markers
 * close several host activities at once. setTaskBar must be called before onCreateView, because
 * initViews uses taskBar straight away.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.common.Constants;
import com.fenneLin.database.AppConfig;
import com.fenneLin.database.LoginState;
import com.fenneLin.utils.DrawableUtils;
import com.fenneLin.utils.RewardUtils;
import com.fenneLin.utils.StringUtils;
import com.fenneLin.utils.TaskApi;
import com.fenneLin.utils.TaskApi.ResultCallback;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.DisplayHelper;
import com.fenneLin.views.SkinProgressBar;
import com.fenneLin.views.TaskProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskWebFragment extends Fragment implements CommonWebView.OnAwardListener, CommonWebView.CommonWebViewListener {

    protected Activity hostActivity;
    protected View rootView;
    protected CommonWebView webView;
    protected SkinProgressBar webProgressBar;
    protected TaskProgressBar taskBar;
    protected TextView errorView;
    protected String pageTitle;
    protected String pageUrl;
    protected TaskWebCallback callback;
    /**
     * Upper bound passed to webProgressBar in initViews; the page's load progress in the 0-100
     * range is written to it from onProgressChanged.
     */
    protected int progressMax = 100;
    protected boolean showTitle = true;
    /**
     * Read from the "opennew" argument; when true, handleUrlOverride opens any http(s) link that
     * differs from pageUrl in a new SurveyWebView activity instead of navigating in place.
     */
    protected boolean openNew = false;
    /**
     * Set when the page was opened with a dbnewopen marker; it forces canGoBackInWeb to false, so
     * the back key closes the page instead of walking web history.
     */
    protected boolean noBackNav = false;
    /**
     * When set, closing through goBackOrFinish hands result 101 to the opener, whose
     * onActivityResult for request 101 reloads its web view.
     */
    protected boolean backRefreshResult = false;
    /**
     * Set by markCloseResult; closing then hands result 102 to the opener, which resets its web
     * view content.
     */
    protected boolean closeResult = false;
    /**
     * True between onOperationStart and its cancel or success callback; while set, goBackOrFinish
     * ignores every back request.
     */
    protected boolean paused = false;
    protected boolean resultLocked = false;
    /**
     * Carries "url" and "title" back to the opener; it is created only when a title is known and
     * is reused by the cancel and success callbacks.
     */
    private Intent resultIntent = null;
    /**
     * Starts at -1 and is read from the "hascoin" setting only for non-ad pages; a value above
     * zero is what lets onPageReady activate task mode and onChapterRead send reports.
     */
    private int hasCoin = -1;
    /**
     * True when the loaded AdInfo still has remaining count; it switches tips, coin text and the
     * finish action from the reading task to the coin ad reward.
     */
    private boolean adAvailable = false;
    /**
     * Ensures the user registration step in loadAdPage runs at most once per fragment, so a failed
     * registration cannot loop forever.
     */
    private boolean balanceChecked = false;
    /**
     * Set once onPageReady has fixed currentHost for a page with coins; together with adAvailable
     * it gates all ad-session tracking.
     */
    private boolean hostResolved = false;
    private boolean readingPaused = false;
    /**
     * Once true, the next reportAdSession clears the accumulated clickCounts, adDurations and
     * reportParam, because they have already been sent.
     */
    private boolean rewardClaimed = false;
    /**
     * Counts qualifying swipes: on step 1 a swipe adds 120 to targetProgress, on step 2 it sets it
     * to 360, and later swipes leave the target unchanged.
     */
    private int dragStep = 1;
    /**
     * Written on the UI thread in onPause and onResume and read by the progress thread, which
     * stops incrementing while the fragment is paused but keeps sleeping.
     */
    private volatile boolean inBackground = false;
    private String taskType = "";
    /**
     * Guards the one-time 90 second fallback for buy tasks, so repeated page finishes schedule it
     * only once.
     */
    private boolean buyHandled = false;
    /**
     * URL fragments that mark a product detail page in buy tasks; filled by setTaskType from a
     * pipe-separated list or with two built-in defaults.
     */
    private List<String> buyKeywords = new ArrayList<>();
    /**
     * Prevents overlapping balance requests: refreshCoinBalance returns early while a fetch is
     * outstanding and the callback clears the flag.
     */
    private boolean refreshPending = false;
    private boolean fromTask = false;
    /**
     * One of "store", "reader" or "ad"; onPageStarted sets "ad" on leaving the home host and
     * onPageMode sets the other two from page messages.
     */
    private String pageMode = "store";
    /**
     * Seconds the ad must be browsed; it sets the progress tick interval and the ${time}
     * placeholder in tip texts.
     */
    private int durationSeconds = 15;
    /**
     * Seconds to wait before the timeout fallback treats the ad as clicked; onTaskConfig never
     * lets it fall below 10.
     */
    private int timeoutSeconds = 10;
    /**
     * Tick length chosen so 360 ticks take durationSeconds: 15 seconds gives round(15000 / 360) =
     * round(41.67) = 42 ms.
     */
    private int progressIntervalMs = Math.round(1.0F * durationSeconds * 1000 / 360);
    /**
     * "FORCE" makes checkTaskTrigger ask the user to open an ad first; "WEAK" lets plain browsing
     * count, skipping the click step.
     */
    private String detectMode = "WEAK";
    /**
     * 0 while the reading task is still pending and 1 after a successful result; many branches
     * switch between failure handling and extra rewards on this value.
     */
    private int rewardStage = 1;
    /**
     * 0 hides the page's next button and any other value shows it; it is restored from the
     * "continue_read" setting on later days.
     */
    private int continueRead = 1;
    /**
     * Progress state shared by the UI thread and the progress thread, hence volatile; 360 is full
     * and 120 is one step.
     */
    private volatile float progressValue = 0.0F;
    private volatile boolean animating = false;
    private volatile int targetProgress = 0;
    // The running progress thread; one that a newer thread has replaced stops.
    private volatile Thread progressThread;
    private boolean adFailed = false;
    /**
     * 0 idle, 1 while a successful result is being reported, 2 after a failure; updateCoinText
     * chooses the bar's coin mode and background from it.
     */
    private int taskStatus = 0;
    /**
     * Time the browsing countdown began; updateCoinText shows the seconds elapsed since then while
     * taskStatus is 2.
     */
    private long taskStartTime = 0L;
    /**
     * Comma-separated per-session ad click counts; adDurations below holds the matching session
     * lengths in seconds, in the same order.
     */
    private String clickCounts = "";
    private String adDurations = "";
    private long adStartTime = 0L;
    /**
     * Ad-session step flags: adPageActive after the first off-host page, adClicked once the ad is
     * opened, tipShown after the first tip, and swipeDone once the swipe countdown has started.
     */
    private boolean adPageActive = false;
    private boolean adClicked = false;
    private boolean tipShown = false;
    private boolean swipeDone = false;
    /**
     * Set of hosts or URLs seen in the current ad session; its size works as a step counter, 1
     * after entering the ad page and 2 or more after the ad is opened.
     */
    private Set<String> adUrls = new HashSet<>();
    /**
     * URLs pushed by onPageStarted and popped in onPageFinished, so a finish for the same URL that
     * just started does not count as a click.
     */
    private Stack<String> urlStack = new Stack<>();
    /**
     * True while a task result report is outstanding; it blocks back navigation, swipes and new
     * tips until the callback clears it.
     */
    private boolean rewardInProgress = false;
    /**
     * True while a timed tip sequence runs; goBackOrFinish and goBackToHost ignore requests so the
     * sequence is not cut short.
     */
    private boolean busy = false;
    /**
     * Set when a new ad session hides the bar; the pending steps in showTaskFailure check it and
     * stop early.
     */
    private boolean cancelled = false;
    /**
     * Static, so the task filter fetch in loadAdPage happens at most once per process across all
     * instances.
     */
    private static boolean filterDone;
    private AdInfo adInfo;
    private String currentHost;
    private String reportParam;
    private int bookId;
    private int chapterId;
    private JSONArray rewardData;
    /**
     * Static flag asking the next onResume to refresh the coin balance; refreshCoinBalance always
     * clears it.
     */
    private static boolean resumeRefresh;
    private float touchDownY;
    private float touchUpY;
    /**
     * Static stack of every live instance, oldest at index 0; used by the back-to-root URL markers
     * and cleaned up in closeFragment and onDestroy.
     */
    private static Stack<TaskWebFragment> fragmentStack;

    /**
     * Hides the task bar. If a tip is open it collapses the tip first and dismisses the bar 300 ms
     * later, keeping busy set so back presses cannot interrupt in between.
     */
    private void refreshTaskBar() {
        if (taskBar.isShowing() && taskBar.isTipShowing()) {
            busy = true;
            taskBar.toggleTip(false, 0L);
            rootView.postDelayed(new Runnable() {
                public void run() {
                    busy = false;
                    taskBar.dismiss();
                }
            }, 300L);
        } else {
            taskBar.dismiss();
        }

    }

    /**
     * Maps taskStatus onto the bar's coin mode, background and text. With taskStatus 2 and
     * taskStartTime 12 seconds ago the text reads "12"; an available ad always overrides the text
     * with its coin value.
     */
    private void updateCoinText() {
        if (taskStatus == 0) {
            taskBar.setCoinMode(6);
            taskBar.setProgressBarBackground(1);
            taskBar.setCoinText(null);
        } else if (taskStatus == 1) {
            taskBar.setCoinMode(4);
            taskBar.setProgressBarBackground(2);
            taskBar.setCoinText(null);
        } else if (taskStatus == 2) {
            taskBar.setCoinMode(3);
            taskBar.setProgressBarBackground(0);
            if (taskStartTime > 0L && taskStatus == 2) {
                taskBar.setCoinText(String.valueOf((System.currentTimeMillis() - taskStartTime) / 1000L));
            } else {
                taskBar.setCoinText(String.valueOf(durationSeconds));
            }
        }

        if (adAvailable) {
            taskBar.setCoinText(String.valueOf(adInfo.getCoin()));
        }

    }

    /**
     * Claims the coin reward for the current ad. On success the remaining count is lowered
     * locally, so adAvailable-based checks see fewer ads without a reload, and the reward text
     * goes to the callback before the balance is refreshed.
     */
    private void claimReward() {
        try {
            TaskApi.claimAdReward(new ResultCallback() {
                @Override
                public boolean onResult(int event, int code, Object data, Object... args) {
                    if (code == 0) {
                        try {
                            TaskWebFragment.this.adInfo.setRemainCount(TaskWebFragment.this.adInfo.getRemainCount() - 1);
                            String reward = (String) data;
                            if (callback != null) {
                                callback.onRewardReported(reward);
                            }

                            refreshCoinBalance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }
            }, adInfo.getId(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The javascript: URL checks that the page defines toggleNextButton, so pages without that
     * function simply ignore the call.
     */
    private void updateNextButton() {
        if (continueRead == 0) {
            webView.loadUrl("javascript:if(window.toggleNextButton){window.toggleNextButton(false)}");
        } else {
            webView.loadUrl("javascript:if(window.toggleNextButton){window.toggleNextButton(true)}");
        }

    }

    /**
     * Mirrors the taskOnDlgWithContinueRead setting into the page's current-task panel; the second
     * argument is always false here.
     */
    private void updateCurrentTask() {
        if (AppConfig.getBoolean("taskOnDlgWithContinueRead", false)) {
            webView.loadUrl("javascript:if(window.toggleCurrentTask){window.toggleCurrentTask(true, false)}");
        } else {
            webView.loadUrl("javascript:if(window.toggleCurrentTask){window.toggleCurrentTask(false, false)}");
        }

    }

    /**
     * Asks the page to start its task and resets rewardStage to 0, so later results are handled as
     * a pending task again.
     */
    private void startTask() {
        webView.loadUrl("javascript:if(window.startTask){window.startTask()}");
        rewardStage = 0;
    }

    // Advances the task progress towards targetProgress; 360 marks a finished task.
    private void startProgressThread() {
        // Set before the thread starts so the loop condition holds on its first check;
        // reportAdSession and onDestroy clear it to stop the loop.
        animating = true;
        (progressThread = new Thread() {
            public void run() {
                do {
                    // While paused the thread skips the increment but still sleeps, so progress
                    // freezes and resumes without being lost.
                    if (!inBackground) {
                        ++progressValue;
                        // Reaching the target stops the loop; progress is clamped to the target
                        // because targetProgress may have been raised past it by a swipe in the
                        // meantime.
                        if (progressValue >= (float) targetProgress) {
                            animating = false;
                            progressValue = (float) targetProgress;
                            if (hostActivity != null && !hostActivity.isFinishing()) {
                                hostActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Only a full bar of 360 triggers the finish branch;
                                        // stopping at 120 or 240 merely waits for the next swipe.
                                        if (progressValue >= 360.0F && taskBar.isShowing()) {
                                            if (adAvailable) {
                                                refreshTaskBar();
                                                claimReward();
                                            } else {
                                                // Without an ad, a finish while rewardStage is 1
                                                // spends one of the stored extra rewards; otherwise
                                                // the bar switches to its done state and a tip is
                                                // shown.
                                                int extraCount = AppConfig.getInt("extra_reward_count", 0);
                                                if (rewardStage == 1 && extraCount > 0) {
                                                    AppConfig.putInt("extra_reward_count", extraCount - 1);
                                                    refreshTaskBar();
                                                    sendExtraReward(hasCoin, bookId, chapterId,
                                                            System.currentTimeMillis(), "额外奖励", adUrls.size() + "",
                                                            durationSeconds + "", "1");
                                                    rewardClaimed = true;
                                                } else {
                                                    taskBar.setCoinMode(4);
                                                    taskBar.setProgressBarBackground(2);
                                                    taskBar.setCoinText(null);
                                                    String title = AppConfig.getString("task_tip_title", "继续免费读小说");
                                                    taskBar.setTip(title, "返回阅读页继续免费读小说");
                                                    taskBar.toggleTip(true, 3000L);
                                                    busy = true;
                                                    rootView.postDelayed(new Runnable() {
                                                        public void run() {
                                                            busy = false;
                                                            refreshTaskBar();
                                                        }
                                                    }, 3500L);
                                                    // reportAdSession reads this flag: with rewardStage
                                                    // 0 it turns into taskStatus 1 and a task result
                                                    // report instead of a failure.
                                                    adFailed = true;
                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }

                        // Runs on the worker thread on every tick, including the final clamped
                        // value.
                        taskBar.setProgress(progressValue);
                    }

                    try {
                        Thread.sleep((long) progressIntervalMs);
                    } catch (Exception ignored) {
                    }
                } while (animating && progressThread == this);

            }
        }).start();
    }

    /**
     * Prepares a coin ad page before loading it. Each missing prerequisite (config, task filter,
     * registered user) is fetched asynchronously and its callback calls loadAdPage again, so the
     * chain restarts from the top until all are present. The config_setup setting, the static
     * filterDone and balanceChecked stop the later steps from repeating.
     */
    private void loadAdPage() {
        if (!LoginState.isTaskEnabled()) {
            if (pageUrl.contains("_needloginbeforemonthpay=1") && !AppConfig.getUser().isLoggedIn()) {
                webView.login(null, null);
                return;
            }
        } else {
            if (!AppConfig.getBoolean("config_setup", false)) {
                TaskApi.fetchConfig(new ResultCallback() {
                    @Override
                    public boolean onResult(int event, int code, Object data, Object... args) {
                        loadAdPage();
                        return true;
                    }
                });
                return;
            }

            // With the config already present this only refreshes it in the background and does
            // not wait for the answer.
            TaskApi.fetchConfig((ResultCallback) null);
            if (!AppConfig.getBoolean("coin_task_filter", true) && !filterDone) {
                TaskApi.fetchTaskFilter(new ResultCallback() {
                    @Override
                    public boolean onResult(int event, int code, Object data, Object... args) {
                        loadAdPage();
                        return true;
                    }
                });
                filterDone = true;
                return;
            }

            adInfo = AppConfig.loadAdInfo(1);
            adAvailable = adInfo != null && adInfo.getRemainCount() > 0;
            // A user without an id is registered once; if registration still yields no id, the ad
            // branch below is skipped and the page loads without ad mode.
            if (adAvailable && AppConfig.getUser().getUserId() <= 0L && !balanceChecked) {
                TaskApi.registerUser(new ResultCallback() {
                    @Override
                    public boolean onResult(int event, int code, Object data, Object... args) {
                        loadAdPage();
                        return true;
                    }
                });
                balanceChecked = true;
                return;
            }

            if (adAvailable && AppConfig.getUser().getUserId() > 0L) {
                // Fixes the home host used by the page callbacks, so any other host is treated as
                // an ad page.
                currentHost = "xxx.com";
                if (callback != null) {
                    callback.setBackEnabled(true);
                }

                refreshCoinBalance();

                // Randomizes the ad duration to between 0.5 and 1.5 times the configured value and
                // rounds down to a multiple of 5: 20 seconds with a random value of 0.73 gives
                // 24.6, then 24, then 20.
                durationSeconds = (int) (adInfo.getDuration() *
                        (Math.random() + 0.5));
                durationSeconds = durationSeconds / 5 * 5;

                // The "second_jump_rate" setting is the chance of FORCE mode; with the default
                // 0.7, about seven in ten sessions require an ad click.
                float ratio = AppConfig.getFloat("second_jump_rate", 0.7F);
                if (Math.random() < (double) ratio) {
                    detectMode = "FORCE";
                } else {
                    detectMode = "WEAK";
                }

                rewardStage = 0;
                // Clears the web view's user-navigation state so the first page load is not taken
                // as a user click.
                webView.resetNavigation();
                updateCoinText();
            }

            // Login-gated pages open the login flow instead of loading; the same check runs on the
            // non-task path above.
            if (pageUrl.contains("_needloginbeforemonthpay=1") && !AppConfig.getUser().isLoggedIn()) {
                webView.login(null, null);
                return;
            }
        }

        webView.loadUrl(pageUrl);
    }

    /**
     * Counts the anchors on the current page and passes the number to the page's
     * window.Client.hrefNumOnPage; onHrefCount acts on the count that comes back.
     */
    private void injectHrefCount() {
        webView.loadUrl("javascript:" + "var hrefNum=0; " + "var aEl=document.querySelectorAll('a'); " + "if(aEl) hrefNum=aEl.length; " + "window.Client.hrefNumOnPage(hrefNum);");
    }

    // Shows the task tip for the current ad step and starts the progress countdown.
    private void checkTaskTrigger() {
        if (taskBar.isShowing()) {
            // Second step: an ad has been opened (at least two entries). It starts the timed swipe
            // countdown once, and swipeDone prevents a second start.
            if (adClicked && adUrls.size() > 1) {
                if (swipeDone) {
                    return;
                }

                String title;
                String desc;
                if (adAvailable) {
                    title = "看广告赚零钱";
                    desc = "滑动浏览广告" + durationSeconds + "秒即可领取奖励";
                    if ("theme".equalsIgnoreCase(taskType)) {
                        desc = "领取成功/请尽快使用您的福利";
                    } else if ("buy".equalsIgnoreCase(taskType)) {
                        desc = "领券成功/下单购买立省50%";
                    }
                } else {
                    title = AppConfig.getString("task_tip_title", "继续免费读小说");
                    desc = AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}", String.valueOf(durationSeconds));
                    if ("theme".equalsIgnoreCase(taskType)) {
                        desc = "领取成功/请尽快使用您的福利";
                    } else if ("buy".equalsIgnoreCase(taskType)) {
                        desc = "领券成功/下单购买立省50%";
                    }
                }

                taskStartTime = System.currentTimeMillis();
                swipeDone = true;
                // The current tip is collapsed first and the new one is shown 300 ms later, so the
                // two tips do not overlap.
                taskBar.toggleTip(false, 0L);
                final String titleCopy = title;
                final String descCopy = desc;
                rootView.postDelayed(new Runnable() {
                    public void run() {
                        showTip(true, titleCopy, descCopy, 0L);
                    }
                }, 300L);
            } else {
                // First step: the tip asking the user to open an ad appears only once per session,
                // and only after the ad page has been entered.
                if (!adPageActive || adUrls.size() <= 0 || tipShown) {
                    return;
                }

                tipShown = true;
                String title;
                String desc;
                if (adAvailable) {
                    title = "看广告赚零钱";
                    desc = "选择广告后点击查看详情";
                    if ("theme".equalsIgnoreCase(taskType)) {
                        desc = "参与互动游戏领取福利";
                    } else if ("buy".equalsIgnoreCase(taskType)) {
                        desc = "挑选宝贝后进入详情页领取优惠券";
                    }

                    // These first-step branches return before the progress setup below, so no
                    // countdown runs until the user opens an ad.
                    showTip(true, title, desc, 0L);
                    return;
                }

                if ("theme".equalsIgnoreCase(taskType)) {
                    title = AppConfig.getString("task_tip_title", "继续免费读小说");
                    desc = "参与互动游戏领取福利";
                    showTip(true, title, desc, 0L);
                    return;
                }

                if ("buy".equalsIgnoreCase(taskType)) {
                    title = AppConfig.getString("task_tip_title", "继续免费读小说");
                    desc = "挑选宝贝后进入详情页领取优惠券";
                    showTip(true, title, desc, 0L);
                    return;
                }

                if (detectMode.equalsIgnoreCase("FORCE")) {
                    title = AppConfig.getString("task_tip_title", "继续免费读小说");
                    desc = "选择广告后点击查看详情";
                    showTip(true, title, desc, 0L);
                    return;
                }

                // WEAK mode without an ad skips the click step: the duration tip is shown and the
                // session is marked clicked and swiped at once, so the countdown starts now.
                showTip(true, AppConfig.getString("task_tip_title", "继续免费读小说"),
                        AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}", String.valueOf(durationSeconds)), 0L);
                adClicked = true;
                swipeDone = true;
                taskStartTime = System.currentTimeMillis();
            }

            // The added 0.5 before rounding lengthens each tick slightly: 15 seconds gives 41.67 +
            // 0.5 = 42.17, which rounds to 42 ms.
            progressIntervalMs = Math.round(1.0F * durationSeconds * 1000 / 360 + 0.5F);
            progressValue = 0.0F;
            // The countdown first runs to 120, one third of the bar; the swipe handler raises the
            // target to 240 and then 360.
            targetProgress = 120;
            dragStep = 1;
            taskBar.setProgress(0.0F);
            startProgressThread();
        }
    }

    /**
     * Closes an ad session when the page returns from ad mode. It appends this session's click
     * count and duration, then sends a result or a failure if the reading task was still pending,
     * and finally resets every session flag for the next ad.
     */
    private void reportAdSession() {
        if ("ad".equalsIgnoreCase(pageMode)) {
            readingPaused = false;
            taskType = "";
            urlStack.clear();
            // Lists grow per session: a previous "2" plus a session with 3 entries gives "2,3";
            // durations are appended the same way.
            clickCounts = TextUtils.isEmpty(clickCounts) ? String.valueOf(adUrls.size()) : clickCounts + "," + adUrls.size();
            long elapsedSec = (System.currentTimeMillis() - adStartTime) / 1000L;
            adDurations = TextUtils.isEmpty(adDurations) ? elapsedSec + "" : adDurations + "," + elapsedSec;
            // With the task already rewarded there is nothing to report; the bar is hidden only
            // when extra rewards remain, since onPageStarted showed it in that case.
            if (rewardStage == 1) {
                if (AppConfig.getInt("extra_reward_count", 0) > 0) {
                    refreshTaskBar();
                }
            } else {
                if (adFailed) {
                    taskStatus = 1;
                } else {
                    taskStatus = 2;
                }

                // Status 1 sends the success report and blocks back navigation until the callback
                // clears rewardInProgress; status 2 stores the failure time that getTaskFailFlag
                // checks.
                if (taskStatus == 1) {
                    sendTaskResult(hasCoin, bookId, chapterId, System.currentTimeMillis(),
                            "闯关默认书名", adUrls.size() + "",
                            durationSeconds + "", "1", reportParam);
                    rewardClaimed = true;
                    rewardInProgress = true;
                } else if (taskStatus == 2) {
                    AppConfig.putLong("ad_task_fail", System.currentTimeMillis());
                    TaskApi.reportTaskFail(hasCoin, adUrls.size() + "",
                            durationSeconds + "", 0);
                    showTaskFailure();
                }

                taskStartTime = 0L;
            }

            if (taskBar.isShowing()) {
                taskBar.setProgress(0.0F);
                errorView.setVisibility(View.GONE);
            }

            // Stopping the animation flag makes any running progress thread leave its loop after
            // its current sleep.
            animating = false;
            progressValue = 0.0F;
            targetProgress = 0;
            adPageActive = false;
            adClicked = false;
            tipShown = false;
            swipeDone = false;
            adUrls.clear();
            adFailed = false;
            cancelled = false;
            if (rewardClaimed) {
                clickCounts = "";
                adDurations = "";
                reportParam = "";
                rewardClaimed = false;
            }

        }
    }

    /**
     * Shows the failure sequence: collapse any open tip (300 ms), show the failure tip, after 3 s
     * reset taskStatus to 0 and restore the normal tip text, then hide the bar 3 s later. busy
     * covers the whole chain and each step stops early if cancelled was set by a new session.
     */
    private void showTaskFailure() {
        if (taskBar.isShowing() && taskBar.isTipShowing()) {
            busy = true;
            taskBar.toggleTip(false, 0L);
            rootView.postDelayed(new Runnable() {
                public void run() {
                    if (cancelled) {
                        busy = false;
                    } else {
                        updateCoinText();
                        String title = AppConfig.getString("task_fail_tip_title", "开启失败");
                        showTipBar(true, false, title,
                                AppConfig.getString("task_fail_tip_desc", "参与广告未满足要求，请重试"),
                                6000L);
                        rootView.postDelayed(new Runnable() {
                            public void run() {
                                taskStatus = 0;
                                if (cancelled) {
                                    busy = false;
                                } else {
                                    updateCoinText();
                                    String title = AppConfig.getString("task_tip_title", "继续免费读小说");
                                    String desc = AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}", String.valueOf(durationSeconds));
                                    taskBar.setTip(title, desc);
                                    rootView.postDelayed(new Runnable() {
                                        public void run() {
                                            busy = false;
                                            if (cancelled) {
                                                return;
                                            }

                                            refreshTaskBar();
                                        }
                                    }, 3000L);
                                }
                            }
                        }, 3000L);
                    }

                }
            }, 300L);
        } else {
            busy = true;
            updateCoinText();
            String title = AppConfig.getString("task_fail_tip_title", "开启失败");
            showTipBar(true, false, title,
                    AppConfig.getString("task_fail_tip_desc", "参与广告未满足要求，请重试"),
                    6000L);
            rootView.postDelayed(new Runnable() {
                public void run() {
                    taskStatus = 0;
                    if (cancelled) {
                        busy = false;
                    } else {
                        updateCoinText();
                        String tipTitle = AppConfig.getString("task_tip_title", "继续免费读小说");
                        String desc = AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}",
                                String.valueOf(durationSeconds));
                        taskBar.setTip(tipTitle, desc);
                        rootView.postDelayed(new Runnable() {
                            public void run() {
                                busy = false;
                                if (cancelled) {
                                    return;
                                }

                                refreshTaskBar();
                            }
                        }, 3000L);
                    }

                }
            }, 3000L);
        }

    }

    /**
     * Reports one extra reward. On code 0 the reward text comes from args[0] when project_valid is
     * false, otherwise from data together with a balance refresh; code -7 only triggers a config
     * refresh. Exceptions inside the callback are swallowed.
     */
    private void sendExtraReward(int hasCoin, int bookId, int chapterId, long time,
                                 String bookName, String clickCounts, String adDurations,
                                 String reportFail) {
        try {
            TaskApi.reportExtraReward(new ResultCallback() {
                @Override
                public boolean onResult(int event, int code, Object data, Object... args) {
                    String reward = null;

                    try {
                        if (code == 0) {
                            if (!AppConfig.getBoolean("project_valid", true)) {
                                if (args != null && args[0] != null) {
                                    reward = (String) args[0];
                                }
                            } else if (data != null) {
                                reward = String.valueOf(data);
                                refreshCoinBalance();
                            }

                            if (callback != null) {
                                callback.onRewardReported(reward);
                            }
                        } else if (code == -7) {
                            TaskApi.fetchConfig((ResultCallback) null);
                        }
                    } catch (Exception ignored) {
                    }

                    return true;
                }
            }, String.valueOf(bookId), chapterId, hasCoin, clickCounts, adDurations,
                    bookName, 0, 1, reportFail);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the task result and applies the server's answer. A failing code while taskStatus is
     * 1 turns into a failure (status 2, optional failure report, failure tips). A success reads
     * positional args: [1] result type, [3] continue-read flag, [4] reward data array, [5] reward
     * text, [6] data passed back to the page.
     */
    private void sendTaskResult(int hasCoin, int bookId, int chapterId, long time,
                                String bookName, final String clickCounts, final String adDurations,
                                final String reportFail, String extra) {
        try {
            TaskApi.reportTaskResult(new ResultCallback() {
                @Override
                public boolean onResult(int event, int code, Object data, Object... args) {
                    try {
                        // Cleared first so back navigation and swipes are allowed again whatever
                        // the outcome.
                        rewardInProgress = false;
                        if (code != 0) {
                            if (code == -7) {
                                TaskApi.fetchConfig((ResultCallback) null);
                            }

                            if (taskStatus == 1) {
                                taskStatus = 2;
                                // reportFail is "1" only for task reports; chapter reports from
                                // onChapterRead pass null and never record a failure.
                                if ("1".equalsIgnoreCase(reportFail)) {
                                    AppConfig.putLong("ad_task_fail",
                                            System.currentTimeMillis());
                                    TaskApi.reportTaskFail(TaskWebFragment.this.hasCoin, clickCounts,
                                            adDurations, 1);
                                }

                                showTaskFailure();
                            } else if (taskBar.isShowing() && progressValue >= 360.0F) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            int type = 1;
                            if (args != null && args[1] != null) {
                                type = Integer.parseInt(args[1].toString());
                                // Type 1 means the task counted: rewardStage becomes 1 and the
                                // stored failure and status times are cleared. Type 0 counts as a
                                // failure and stores the status time that onPageMode compares
                                // against today.
                                if (type == 1) {
                                    if (taskStatus == 1) {
                                        busy = true;
                                        showTipBar(true, true,
                                                AppConfig.getString("task_tip_title", "开启成功"),
                                                AppConfig.getString("task_tip_desc", "您可以继续免费读小说啦"),
                                                3000L);
                                        rootView.postDelayed(new Runnable() {
                                            public void run() {
                                                busy = false;
                                                refreshTaskBar();
                                                taskStatus = 0;
                                            }
                                        }, 3500L);
                                    } else {
                                        refreshTaskBar();
                                    }

                                    rewardStage = 1;
                                    AppConfig.remove(new String[]{"ad_task_fail"});
                                    AppConfig.remove(new String[]{"task_status_time"});
                                } else if (type == 0) {
                                    if (taskStatus == 1) {
                                        taskStatus = 2;
                                        if ("1".equalsIgnoreCase(reportFail)) {
                                            AppConfig.putLong("ad_task_fail",
                                                    System.currentTimeMillis());
                                            TaskApi.reportTaskFail(TaskWebFragment.this.hasCoin,
                                                    clickCounts, adDurations, 1);
                                        }

                                        showTaskFailure();
                                    }

                                    AppConfig.putLong("task_status_time", System.currentTimeMillis());
                                }
                            }

                            if (args != null && args[3] != null) {
                                continueRead = Integer.parseInt(args[3].toString());
                                AppConfig.putInt("continue_read", continueRead);
                                updateNextButton();
                            }

                            // Without the dialog setting, a type 0 answer restarts the page's task
                            // at once.
                            if (type == 0 &&
                                    !AppConfig.getBoolean("taskOnDlgWithContinueRead", false)) {
                                startTask();
                            }

                            if (args != null && args[4] != null) {
                                rewardData = (JSONArray) args[4];
                            }

                            String reward = null;
                            if (!AppConfig.getBoolean("project_valid", true)) {
                                if (args != null && args[5] != null) {
                                    reward = (String) args[5];
                                }
                            } else if (data != null) {
                                reward = String.valueOf(data);
                                refreshCoinBalance();
                            }

                            // While taskStatus is 1 the success tip is the feedback, so the
                            // callback is not told the reward.
                            if (callback != null && taskStatus != 1) {
                                callback.onRewardReported(reward);
                            }

                            if (AppConfig.getInt("extra_reward_count", 0) > 0) {
                                String toast = AppConfig.getString("extra_reward_tips", null);
                                if (!TextUtils.isEmpty(toast)) {
                                    // A duration of 1 is Toast.LENGTH_LONG.
                                    Toast.makeText(hostActivity, toast, 1).show();
                                }
                            }
                        }

                        if (args != null && args[6] != null) {
                            String reportData = (String) args[6];
                            notifyReportEnd(reportData);
                        }
                    } catch (Exception ignored) {
                    }

                    return true;
                }
            }, String.valueOf(bookId), chapterId, hasCoin, clickCounts, adDurations,
                    bookName, 0, 1, reportFail, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shorthand for showTipBar that also resets the bar's progress to zero.
     */
    private void showTip(boolean showBar, String title, String desc, long delay) {
        showTipBar(showBar, true, title, desc, delay);
    }

    /**
     * Refreshes the coin text, shows the bar and either opens the tip with the given texts after
     * delay ms or keeps it closed; showProgress resets the bar to empty first.
     */
    private void showTipBar(boolean showBar, boolean showProgress, String title,
                            String desc, long delay) {
        updateCoinText();
        if (showProgress) {
            taskBar.setProgress(0.0F);
        }

        taskBar.show();
        if (showBar) {
            taskBar.setTip(title, desc);
            taskBar.toggleTip(true, delay);
        } else {
            taskBar.toggleTip(false, 0L);
        }

    }

    private void notifyReportEnd(String data) {
        try {
            // data is inserted into the script without quoting, so it must already be a valid
            // JavaScript expression.
            webView.loadUrl("javascript:if(window.onReportEndSuccess){window.onReportEndSuccess(" + data + ")}");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Host without its first label when it has more than two labels.
    private String extractHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Splitting "a.b.c.d" gives four labels and returns "b.c"; a host such as "b.c" is
            // returned unchanged. A URL without a host throws inside the try and yields null.
            String[] parts = host.split("\\.");
            return parts.length > 2 ? parts[1] + "." + parts[2] : host;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void resetWebView() {
        webView.resetContent();
    }

    /**
     * Loads pageUrl when nothing has been loaded yet, since reload would have no page to repeat.
     */
    public void reloadPage() {
        if (StringUtils.isEmpty(webView.getOriginalUrl())) {
            webView.loadUrl(pageUrl);
        } else {
            webView.reload();
        }

    }

    public boolean canGoBackInWeb() {
        return !noBackNav && webView.canGoBack();
    }

    /**
     * Fetches the coin balance and shows it as the title through the callback. It runs only with
     * an ad or while project_valid is true, skips if a fetch is already pending, and always clears
     * resumeRefresh.
     */
    public void refreshCoinBalance() {
        if (adAvailable || AppConfig.getBoolean("project_valid", true)) {
            if (refreshPending) {
                return;
            }

            refreshPending = true;
            TaskApi.fetchCoinBalance(new ResultCallback() {
                @Override
                public boolean onResult(int event, int code, Object data, Object... args) {
                    refreshPending = false;
                    if (code == 0 && callback != null) {
                        String bar = String.format("我的金币(%s)", String.valueOf(data));
                        callback.setTitle(bar);
                    }

                    return true;
                }
            });
        }

        resumeRefresh = false;
    }

    /**
     * Removes the given instance from the static stack and finishes its own host activity, which
     * need not be this fragment's.
     */
    public void closeFragment(TaskWebFragment fragment) {
        if (fragment != null) {
            fragmentStack.remove(fragment);
            fragment.hostActivity.finish();
        }
    }

    @Override
    public String getAdReportJson(int bookId, int chapterId) {
        // Builds the report JSON by string concatenation and returns an empty string when no
        // clicks were recorded; the count and duration lists are inserted as quoted strings.
        return !TextUtils.isEmpty(this.clickCounts) ? "{\n " +
                " \"adClickCounts\": \"" + this.clickCounts + "\",\n " +
                " \"bookId\": " + bookId + ",\n " +
                " \"chapterId\": " + chapterId + ",\n " +
                " \"adDurations\": \"" + this.adDurations + "\"\n" +
                "}" : "";
    }

    /**
     * Opens a transfer page for the current user through an external app's deep link, with the
     * page URL URL-encoded inside. If no app handles it, a toast is shown. resumeRefresh is set so
     * the balance is refetched when the user returns.
     */
    @Override
    public void openAlipayTransfer() {
        try {
            String url = String.format(
                    "http://rp.service.example/alipay/account/transferpage?bpid=%s&buid=%s",
                    Constants.bpid,
                    String.valueOf(AppConfig.getUser().getUserId()));

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(
                    String.format("alipays://platformapi/startapp?appId=20000067&url=%s",
                            URLEncoder.encode(url))));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.hostActivity, "没有安装支付宝或者不是最新版", Toast.LENGTH_SHORT).show();
        }

        resumeRefresh = true;
    }

    @Override
    public void onHrefCount(int count) {
        // A page with few links, at most ad_page_alink_num (default 8), is taken as an ad landing
        // page: it counts as the click and adds the page URL as the second entry.
        if (count <= AppConfig.getInt("ad_page_alink_num", 8) &&
                !hostActivity.isFinishing() && adPageActive && !adClicked &&
                adUrls.size() == 1) {
            adClicked = true;
            adUrls.add(webView.getUrl());
            checkTaskTrigger();
        }
    }

    @Override
    public void onTaskRestart(int offsetX, int offsetY, long momentum) {
        // The bar is reset and the offsets are reported only for a registered user; the error view
        // from a failed full bar is hidden again.
        taskBar.setProgress(0.0F);
        if (AppConfig.getUser().getUserId() > 0L) {
            TaskApi.reportAdEvent(String.valueOf(offsetX), offsetY);
        }

        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onChapterRead(int bookId, int chapterId, long time, String bookName) {
        // Only sends a report when hasCoin is above zero, but any registered user's accumulated
        // counts and durations are cleared so they are not sent twice.
        if (hostActivity != null && !hostActivity.isFinishing() &&
                AppConfig.getUser().getUserId() > 0L) {
            if (hasCoin > 0) {
                sendTaskResult(hasCoin, bookId, chapterId, time, bookName, clickCounts,
                        adDurations, null, null);
            }
            clickCounts = "";
            adDurations = "";
        }
    }

    public void setCallback(TaskWebCallback callback) {
        this.callback = callback;
    }

    public void setTaskBar(TaskProgressBar taskBar) {
        this.taskBar = taskBar;
    }

    @Override
    public void onPageMessage(String data) {
    }

    @Override
    public void onProgress(String url, float scrollHeight) {
    }

    @Override
    public void setTaskType(String value, String parameters) {
        taskType = value;
        // For buy tasks the parameters hold detail-page URL fragments separated by pipes: "a|b||c"
        // gives [a, b, c], and empty parameters fall back to the two built-in fragments.
        if ("buy".equalsIgnoreCase(value)) {
            buyKeywords.clear();
            if (StringUtils.isNotEmpty(parameters)) {
                for (String item : parameters.split("\\|")) {
                    if (StringUtils.isNotEmpty(item)) {
                        buyKeywords.add(item);
                    }
                }
            } else {
                buyKeywords.add("detail.m.tmall");
                buyKeywords.add("awp/core/detail");
            }
        }

    }

    /**
     * Closes the page or goes back one web page. Nothing happens while busy, while a report is
     * pending or during an operation. force or an empty web history closes the page and hands
     * result 101 or 102 to the opener.
     */
    public void goBackOrFinish(boolean force) {
        if (!busy && !rewardInProgress && !paused) {
            if (force || !canGoBackInWeb()) {
                if (backRefreshResult) {
                    hostActivity.setResult(101);
                } else if (closeResult) {
                    hostActivity.setResult(102);
                }

                closeFragment(this);
            } else {
                // Navigation state is reset before going back, so the back load is not taken as a
                // user click on an ad.
                webView.resetNavigation();
                webView.goBack();
            }
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; the key is always consumed, even when goBackOrFinish ignores
        // it.
        if (keyCode == 4) {
            goBackOrFinish(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles marker words in http(s) links before the WebView loads them and returns true for
     * every link it handled. The order matters because the markers contain each other:
     * dbnewopenbackrefresh contains dbnewopen, and the dbbackrefresh and dbbackroot forms contain
     * dbback, so the longer ones must be tested first.
     */
    public boolean handleUrlOverride(WebView view, String url) {
        if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            Bundle bundle;
            Intent intent;
            if (url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh")) {
                intent = new Intent();
                intent.setClass(hostActivity, SurveyWebView.class);
                intent.putExtra("url", url);
                // Request 101 makes onActivityResult reload or reset this page depending on how
                // the child closes.
                startActivityForResult(intent, 101);
                return true;
            } else if (url.contains("dbbackrefresh")) {
                intent = new Intent();
                // The ex variant sends a cleaned URL back; the opener's onActivityResult for
                // request 101 then loads that URL instead of reloading.
                if (url.contains("dbbackrefreshex")) {
                    intent.putExtra("url", url.replace("dbbackrefreshex", "none"));
                }

                hostActivity.setResult(100, intent);
                closeFragment(this);
                return true;
            } else if (url.contains("dbbackrootrefresh")) {
                // Stack index 0 is the oldest page. Index 1 is the page directly above it, and its
                // result 100 reaches the root page when finishStackedPages closes everything above
                // the root.
                if (fragmentStack.size() < 2) {
                    closeFragment(this);
                } else {
                    fragmentStack.get(1).hostActivity.setResult(100);
                    finishStackedPages();
                }

                return true;
            } else if (url.contains("dbbackroot")) {
                if (fragmentStack.size() == 1) {
                    closeFragment(this);
                } else {
                    finishStackedPages();
                }

                return true;
            } else if (url.contains("dbback")) {
                closeFragment(this);
                return true;
            } else if (openNew && !url.equalsIgnoreCase(pageUrl)) {
                bundle = new Bundle();
                bundle.putString("title", StringUtils.isNotEmpty(pageTitle) ? pageTitle : "");
                bundle.putString("url", url);
                intent = new Intent(hostActivity, SurveyWebView.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns "1" when a failure report is due. It always returns "0" unless ad_task_fail_handle
     * is 1. In ad mode the answer depends only on whether the task is still pending and not
     * flagged; otherwise "1" means a failure was stored within the last 300000 ms, which is five
     * minutes.
     */
    @Override
    public String getTaskFailFlag() {
        try {
            if (AppConfig.getInt("ad_task_fail_handle", 1) != 1) {
                return "0";
            }

            if ("ad".equalsIgnoreCase(pageMode)) {
                if (rewardStage != 0 || adFailed) {
                    return "0";
                }

                return "1";
            }

            if (System.currentTimeMillis() - AppConfig.getLong("ad_task_fail", 0L) < 300000L) {
                return "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Expects JSON such as {"scrollHeight": 420}; a missing key gives 0 through optInt, and
     * invalid JSON is only logged.
     */
    @Override
    public void onScrollHeight(String param) {
        try {
            JSONObject data = new JSONObject(param);
            int height = data.optInt("scrollHeight");
            if (callback != null) {
                callback.setScrollHeight(height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void applyTheme(boolean enable) {
        int bgColor = getResources().getColor(R.color.ym_client_bg);
        rootView.setBackgroundColor(bgColor);
        webProgressBar.applySkin(getResources().getDrawable(R.drawable.ym_progress_bar_states), DisplayHelper.getDensityDpi(), new ColorDrawable(bgColor));
        errorView.setBackgroundDrawable(DrawableUtils.tint(getResources().getDrawable(R.drawable.ym_h5_error_tips_bg), -1162694));
    }

    @Override
    public String getFromTaskFlag() {
        return fromTask ? "1" : "0";
    }

    /**
     * "store" hides the bar. "reader" after a resolved host closes the ad session through
     * reportAdSession; if a status time stored today exists, the continue-read flag and the page
     * task are restored first. In either case the callback gets nav state and mode 1 only when the
     * current page is on the home host.
     */
    @Override
    public void onPageMode(String arg) {
        if ("store".equalsIgnoreCase(arg)) {
            pageMode = "store";
            refreshTaskBar();
        } else if ("reader".equalsIgnoreCase(arg)) {
            if (hostResolved) {
                readingPaused = false;
                if (DrawableUtils.isToday(AppConfig.getLong("task_status_time", 0L))) {
                    continueRead = AppConfig.getInt("continue_read", 1);
                    updateNextButton();
                    startTask();
                }
                reportAdSession();
            }
            pageMode = "reader";
        }

        if (callback != null) {
            String host = extractHost(webView.getUrl());
            if (StringUtils.isNotEmpty(currentHost) && currentHost.equalsIgnoreCase(host)) {
                callback.setNavState(canGoBackInWeb() ? 1 : 0);
                callback.setMode(1);
            }
        }

    }

    @Override
    public int getPageType() {
        return 3;
    }

    /**
     * Reads the page's task settings (book, chapter, duration, timeout, detect mode). It is
     * ignored in ad mode so a config from the page cannot change a running session, and any parse
     * error leaves the previous values.
     */
    @Override
    public void onTaskConfig(String js) {
        try {
            if ("ad".equalsIgnoreCase(pageMode)) {
                return;
            }

            if (js != null && js.length() > 0) {
                JSONObject data = new JSONObject(js);
                bookId = data.optInt("bookId");
                chapterId = data.optInt("chapterId");
                JSONObject condition = data.getJSONObject("condition");
                durationSeconds = condition.optInt("duration", 15);
                timeoutSeconds = condition.optInt("timeout", 10);
                if (timeoutSeconds < 10) {
                    timeoutSeconds = 10;
                }

                progressIntervalMs = Math.round(1.0F * durationSeconds * 1000 / 360);
                // Only a duration of 0 or less gives an interval of 1 ms or less (1 second already
                // gives 3 ms); such values are replaced by 30 ms.
                if (progressIntervalMs <= 1) {
                    progressIntervalMs = 30;
                }

                detectMode = condition.optString("detectMode", "WEAK");
                // Updates the idle tip text to the new duration only when the bar is already
                // showing.
                if (taskStatus == 0 && taskBar.isShowing()) {
                    String notice = AppConfig.getString("task_tip_title", "继续免费读小说");
                    String instruction = AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}", String.valueOf(durationSeconds));
                    taskBar.setTip(notice, instruction);
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The first ready page fixes currentHost. Task mode turns on only when hasCoin is above zero
     * and a host was found; until then every ready page tries again.
     */
    @Override
    public void onPageReady() {
        if (!hostResolved) {
            String url = webView.getUrl();
            if (StringUtils.isEmpty(url)) {
                url = pageUrl;
            }

            currentHost = extractHost(url);
            if (hasCoin > 0 && StringUtils.isNotEmpty(currentHost)) {
                hostResolved = true;
                if (callback != null) {
                    callback.setBackEnabled(false);
                }

                refreshCoinBalance();
            }

        }
    }

    @Override
    public void setReportExtra(String token) {
        reportParam = token;
    }

    @Override
    public int getRewardStage() {
        return rewardStage;
    }

    @Override
    public int getContinueRead() {
        return continueRead;
    }

    /**
     * 0 when the task dialog setting is on, otherwise 2; the same setting decides whether
     * sendTaskResult restarts the task itself.
     */
    @Override
    public int getTaskDialogMode() {
        return AppConfig.getBoolean("taskOnDlgWithContinueRead", false) ? 0 : 2;
    }

    @Override
    public void onCoinChanged() {
        // Refreshes now if the page is active in task or ad mode; otherwise the refresh is left to
        // the next onResume.
        if (!hostActivity.isFinishing() && (hostResolved || adAvailable)) {
            refreshCoinBalance();
        } else {
            resumeRefresh = true;
        }

    }

    @Override
    public void onOperationStart() {
        paused = true;
    }

    @Override
    public void onOperationCancel() {
        paused = false;
        if (!resultLocked) {
            // 0 and -1 are RESULT_CANCELED and RESULT_OK; the opener's request 100 handler reloads
            // only on RESULT_OK.
            hostActivity.setResult(0, resultIntent);
        }

    }

    @Override
    public void onOperationSuccess() {
        paused = false;
        if (!resultLocked) {
            hostActivity.setResult(-1, resultIntent);
        }

    }

    @Override
    public void markCloseResult() {
        closeResult = true;
    }

    @Override
    public void closePage() {
        goBackOrFinish(true);
    }

    @Override
    public void onRewardVideoRequest() {
        // The stored reward state key is read here and checked again in onResume after the video
        // closes; a value other than 1 is passed as true for the second flag.
        AppConfig.remove(new String[]{"current_url"});
        int taskState = AppConfig.getInt("task_state_for_reward_open", 0);
        boolean suppressExit = taskState != 1;
        RewardUtils.showRewardVideo(true, suppressExit, false);
    }

    /**
     * The web view sees every result first. Request 100 comes from links opened with openNew,
     * request 101 from dbnewopen links, whose close codes 100, 101 and 102 are handled below.
     * Request 20000 carries the reward video outcome in its "complete", "adId" and "source"
     * extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == -1) {
                reloadPage();
            }
        } else if (requestCode == 101) {
            if (resultCode == 100) {
                if (data != null && data.getStringExtra("url") != null) {
                    pageUrl = data.getStringExtra("url");
                    webView.loadUrl(pageUrl);
                    return;
                }

                webView.reload();
            } else if (resultCode == 101) {
                webView.reload();
            } else if (resultCode == 102) {
                resetWebView();
            }
        } else if (requestCode == 20000) {
            if (resultCode == -1) {
                if (data.getBooleanExtra("complete", false)) {
                    // A completed video counts as finishing the pending task and sends the success
                    // report with one click; when the task is no longer pending nothing is sent.
                    if (rewardStage == 0) {
                        taskStatus = 1;
                        rewardInProgress = true;
                        sendTaskResult(hasCoin, bookId, chapterId,
                                System.currentTimeMillis(), "闯关默认书名",
                                "1", durationSeconds + "", "1",
                                reportParam);
                        reportParam = "";
                    }
                } else {
                    // An incomplete video is passed to the page with its ad id and source before
                    // any failure handling.
                    String rewardVideoScript = String.format(
                            "javascript:if(window.onRewardVideoFail){window.onRewardVideoFail('%s', [\"%s\"])}",
                            data.getStringExtra("adId"),
                            data.getStringExtra("source"));
                    System.out.println(rewardVideoScript);
                    webView.loadUrl(rewardVideoScript);
                    if (rewardStage != 0) {
                        return;
                    }

                    taskStatus = 2;
                    TaskApi.reportTaskFail(hasCoin, "1", durationSeconds + "", 0);
                    showTaskFailure();
                }
            } else {
                // A cancelled video counts as a failure only while the task is still pending.
                if (rewardStage != 0) {
                    return;
                }

                taskStatus = 2;
                TaskApi.reportTaskFail(hasCoin, "1", durationSeconds + "", 0);
                showTaskFailure();
            }
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this.getActivity();
    }

    /**
     * Registers this instance on the static stack, reads its arguments and strips any dbnewopen
     * marker from pageUrl, so the page's own URL does not trigger handleUrlOverride again. Ad
     * pages go through loadAdPage; other pages load directly and read hasCoin.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }

        fragmentStack.push(this);
        pageTitle = this.getArguments().getString("title");
        pageUrl = this.getArguments().getString("url");
        openNew = this.getArguments().getBoolean("opennew", false);
        taskType = this.getArguments().getString("taskType", "show");
        fromTask = this.getArguments().getBoolean("fromTask", false);
        // The longer marker is tested first because it contains the shorter one; its back-refresh
        // result and the no-back rule are both set.
        if (pageUrl.contains("dbnewopenbackrefresh")) {
            backRefreshResult = true;
            noBackNav = true;
            pageUrl = pageUrl.replace("dbnewopenbackrefresh", "none");
        } else if (pageUrl.contains("dbnewopen")) {
            noBackNav = true;
            pageUrl = pageUrl.replace("dbnewopen", "none");
        }

        // Inflated without a parent, so the returned root is attached by the fragment manager
        // itself.
        rootView = inflater.inflate(R.layout.ym_webview_fragment, (ViewGroup) null);
        initViews();
        applyTheme(true);
        if (this.getArguments().getBoolean("adPage")) {
            loadAdPage();
        } else {
            if (pageUrl.contains("_needloginbeforemonthpay=1") && !AppConfig.getUser().isLoggedIn()) {
                webView.login(null, null);
            } else {
                webView.loadUrl(pageUrl);
            }

            hasCoin = AppConfig.getInt("hascoin", -1);
            RewardUtils.onTaskPageOpened();
        }

        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends a running progress thread after its current sleep, so it stops
        // touching the bar after this point.
        animating = false;
        // The instance is removed with an iterator because closeFragment may already have removed
        // it, and remove on a missing element changes nothing.
        Iterator<TaskWebFragment> iterator = fragmentStack.iterator();

        while (iterator.hasNext()) {
            TaskWebFragment fragment = iterator.next();
            if (fragment == this) {
                iterator.remove();
            }
        }

        RewardUtils.onTaskPageClosed();
    }

    public void onDestroyView() {
        super.onDestroyView();
        webView.release();

        try {
            // The web view is detached from its parent before destroy, then loading, scripts,
            // history and child views are cleared; any error during teardown is only logged.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void onPause() {
        super.onPause();
        // Freezes the progress thread's increments and asks the page to pause its own countdown.
        inBackground = true;

        try {
            webView.loadUrl("javascript:if(window.switchCountDown){window.switchCountDown(false)}");
        } catch (Throwable ignored) {
        }

    }

    public void onResume() {
        super.onResume();
        inBackground = false;

        try {
            webView.loadUrl("javascript:if(window.switchCountDown){window.switchCountDown(true)}");
        } catch (Throwable ignored) {
        }

        try {
            webView.resumeTimers();
        } catch (Throwable ignored) {
        }

        // Applies the reward video state stored in task_state_for_reward_open while the reading
        // task is pending: 2 sends the success report and 1 reports a failure. The key is then
        // removed so each state is applied only once.
        try {
            if ("reader".equalsIgnoreCase(pageMode) && rewardStage == 0) {
                int rewardState = AppConfig.getInt("task_state_for_reward_open", 0);
                if (rewardState == 2) {
                    taskStatus = 1;
                    rewardInProgress = true;
                    sendTaskResult(hasCoin, bookId, chapterId,
                            System.currentTimeMillis(), "闯关默认书名",
                            "1", durationSeconds + "", "1",
                            reportParam);
                    reportParam = "";
                } else if (rewardState == 1) {
                    taskStatus = 2;
                    TaskApi.reportTaskFail(hasCoin, "1", durationSeconds + "", 0);
                    showTaskFailure();
                }
            }

            AppConfig.remove(new String[]{"task_state_for_reward_open"});
        } catch (Throwable ignored) {
        }

        // The balance is refetched only when a refresh was requested while away and task or ad
        // mode is active.
        if (hostResolved || adAvailable) {
            if (resumeRefresh) {
                refreshCoinBalance();
            }
        }

    }

    @Override
    public AdInfo getAdInfo() {
        // With an ad the real AdInfo is returned; while the task is pending without one a
        // synthetic AdInfo with id -1 and zero coins is returned, and after a reward null.
        if (adAvailable) {
            return adInfo;
        } else if (rewardStage == 0) {
            AdInfo info = new AdInfo();
            info.setId(-1L);
            info.setCoin(0);
            return info;
        } else {
            return null;
        }
    }

    @Override
    public void showTaskTip() {
        // Shows the duration tip unless a report is pending or a tip is already open on a visible
        // bar.
        if (!rewardInProgress && (!taskBar.isShowing() || !taskBar.isTipShowing())) {
            showTip(true, AppConfig.getString("task_tip_title", "继续免费读小说"),
                    AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}", String.valueOf(durationSeconds)),
                    0L);
        }

    }

    @Override
    public void pauseReading() {
        readingPaused = true;
    }

    @Override
    public void resumeReading() {
        readingPaused = false;
        taskBar.toggleTip(false, 0L);
    }

    @Override
    public void showReaderTaskTip() {
        // Shows the tip only while the task is pending and the bar is hidden, then updates the
        // page's current-task panel to match the dialog setting.
        if (rewardStage == 0 && !rewardInProgress && !taskBar.isShowing()) {
            showTip(true, AppConfig.getString("task_tip_title", "继续免费读小说"),
                    AppConfig.getString("task_tip_desc", "浏览并参与页面中广告${time}秒以上").replace("${time}", String.valueOf(durationSeconds)),
                    0L);
            updateCurrentTask();
        }

    }

    @Override
    public void hideTaskBarIfIdle() {
        // Only an idle task hides the bar; status 1 and 2 keep their tip sequences.
        if (taskStatus == 0) {
            refreshTaskBar();
        }

    }

    @Override
    public String getRewardData() {
        return rewardData != null ? rewardData.toString() : "";
    }

    @Override
    public int getHasCoin() {
        return hasCoin;
    }

    /**
     * Finds the views and wires the web view. taskBar must already be set because its listener and
     * coin text are set first. A tap on the bar with no tip open shows the task texts.
     */
    protected void initViews() {
        errorView = rootView.findViewById(R.id.ym_error_tv);
        taskBar.setListener(new TaskProgressBar.TaskProgressListener() {
            @Override
            public void onClicked() {
                if (!taskBar.isTipShowing()) {
                    String title;
                    String desc;
                    if (adAvailable) {
                        title = "看广告赚零钱";
                        // Both texts hold a ${time} placeholder that is replaced with
                        // durationSeconds just below; theme and buy tasks use fixed texts instead.
                        desc = "滑动浏览广告${time}秒即可领取奖励";
                    } else {
                        title = AppConfig.getString("task_tip_title", "继续免费读小说");
                        desc = AppConfig.getString(
                                "task_tip_desc",
                                "浏览并参与页面中广告${time}秒以上");
                    }

                    desc = desc.replace("${time}",
                            String.valueOf(durationSeconds));
                    if ("theme".equalsIgnoreCase(taskType)) {
                        desc = "领取成功/请尽快使用您的福利";
                    } else if ("buy".equalsIgnoreCase(taskType)) {
                        desc = "领券成功/下单购买立省50%";
                    }

                    showTipBar(true, false, title, desc, 0L);
                }
            }

            @Override
            public void onClosed() {

            }
        });
        // Runs before the web view is found; it only needs taskBar.
        updateCoinText();
        webProgressBar = rootView.findViewById(R.id.ym_webview_progress);
        webProgressBar.setMax(progressMax);
        webView = rootView.findViewById(R.id.ym_content_wv);
        webView.setOnAwardListener(this);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new CommonWebView.CommonWebViewClient() {
            public void onPageFinished(WebView view, String data) {
                System.out.println("ttttttttttttttttt, onPageFinished=" + data);
                // Off-host page finishes drive ad detection, but only when a home host is known
                // and task or ad mode is active.
                if (StringUtils.isNotEmpty(currentHost)) {
                    String host = extractHost(data);
                    if (!currentHost.equalsIgnoreCase(host) && (hostResolved || adAvailable)) {
                        if ("buy".equalsIgnoreCase(taskType)) {
                            // A buy task counts as opened when the URL contains one of the detail
                            // keywords; otherwise a single 90 second fallback treats the current
                            // page as opened if nothing else happened.
                            if (!adClicked) {
                                Iterator<String> iterator = buyKeywords.iterator();

                                while (iterator.hasNext()) {
                                    String keyword = iterator.next();
                                    if (data.contains(keyword)) {
                                        adClicked = true;
                                        adUrls.add(data);
                                        break;
                                    }
                                }
                            }

                            if (!buyHandled) {
                                buyHandled = true;
                                rootView.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!adClicked && adUrls.size() == 1) {
                                            adClicked = true;
                                            adUrls.add(data);
                                            checkTaskTrigger();
                                        }

                                    }
                                }, 90000L);
                            }
                        } else {
                            String lastUrl = null;

                            try {
                                // Pops the URL pushed by the matching page start; an empty stack
                                // throws and leaves lastUrl null.
                                lastUrl = urlStack.pop();
                            } catch (Exception ignored) {
                            }

                            // A user navigation to a URL other than the one just started counts as
                            // the ad click. Otherwise, after ad_page_task_delay seconds (default
                            // 20, 0 disables it), the anchor count is checked through
                            // injectHrefCount.
                            if (webView.isUserNavigation() && adPageActive && !adClicked && adUrls.size() == 1 && !data.equalsIgnoreCase(lastUrl)) {
                                adClicked = true;
                            } else if (adPageActive && !adClicked && adUrls.size() == 1) {
                                int delayed = AppConfig.getInt("ad_page_task_delay", 20);
                                if (delayed > 0) {
                                    rootView.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!hostActivity.isFinishing() && adPageActive && adUrls.size() == 1 && !adClicked) {
                                                injectHrefCount();
                                            }

                                        }
                                    }, (long) (delayed * 1000));
                                }
                            }

                            if (adClicked && !swipeDone && adUrls.size() == 1) {
                                // adUrls is a set: if the ad's host is the same host stored on
                                // entry, the size stays at 1 and the fallback below adds the full
                                // URL after timeoutSeconds; a different host makes the size 2 at
                                // once.
                                adUrls.add(host);
                                if (adUrls.size() == 1) {
                                    rootView.postDelayed(new Runnable() {
                                        public void run() {
                                            if (adClicked && !swipeDone &&
                                                    adUrls.size() == 1) {
                                                adUrls.add(data);
                                                checkTaskTrigger();
                                            }

                                        }
                                    },
                                            (long) (timeoutSeconds * 1000));
                                }
                            }
                        }

                        // Called on every off-host finish; its own checks decide which step, if
                        // any, applies.
                        checkTaskTrigger();
                    }
                }

                // Navigation state is synced and the load bar hidden on every finish, also for
                // home-host pages.
                webView.syncNavigationState();
                webProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, data);
                if (callback != null) {
                    callback.updatePageInfo(canGoBackInWeb(),
                            showTitle ? view.getTitle() : "");
                }

            }

            public void onPageStarted(WebView view, String data, Bitmap favicon) {
                System.out.println("ttttttttttttttttt, onPageStarted=" + data);
                if (StringUtils.isNotEmpty(currentHost)) {
                    String host = extractHost(data);
                    if (!currentHost.equalsIgnoreCase(host)) {
                        // Only user navigations off the home host count: they push the URL for
                        // onPageFinished and switch the page into ad mode.
                        if ((hostResolved || adAvailable) && webView.isUserNavigation()) {
                            urlStack.push(data);
                            pageMode = "ad";
                            // The first off-host page opens the session: it records the start time
                            // and host. For a pending task the bar is shown empty and cancelled is
                            // set unless the dialog setting applies; after a reward the bar is
                            // shown only when extra rewards remain.
                            if (!adPageActive && adUrls.size() == 0) {
                                adStartTime = System.currentTimeMillis();
                                adUrls.add(host);
                                taskBar.toggleTip(false, 0L);
                                if (rewardStage == 0) {
                                    if (readingPaused || !AppConfig.getBoolean("taskOnDlgWithContinueRead", false)) {
                                        taskStatus = 0;
                                        cancelled = true;
                                        showTipBar(false, true, "", "", 0L);
                                    } else {
                                        refreshTaskBar();
                                    }
                                } else if (AppConfig.getInt("extra_reward_count", 0) > 0) {
                                    showTipBar(false, true, "", "", 0L);
                                } else {
                                    refreshTaskBar();
                                }

                                adPageActive = true;
                            } else if (!adClicked && adUrls.size() == 1 && !"buy".equalsIgnoreCase(taskType)) {
                                adClicked = true;
                            }
                        }

                        // Without an ad the callback switches to the off-host state; onPageMode
                        // switches it back to mode 1 on the home host.
                        if (callback != null && !adAvailable) {
                            callback.setNavState(1);
                            callback.setMode(2);
                        }
                    }
                }

                webView.syncNavigationState();
                webProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, data, favicon);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("ttttttttttttttttt, shouldOverrideUrlLoading=" + url);
                if (handleUrlOverride(view, url)) {
                    return true;
                } else {
                    // In task or ad mode every followed link is marked as a user navigation, which
                    // onPageStarted and onPageFinished use to recognise clicks.
                    if (hostResolved || adAvailable) {
                        webView.markUserNavigation();
                        // In a buy ad session, non-http links such as app schemes are started as
                        // an external activity and count as opening the ad; 268435456 is
                        // FLAG_ACTIVITY_NEW_TASK. If no activity handles the link, it falls
                        // through to the default handling.
                        if ("ad".equalsIgnoreCase(pageMode) && "buy".equalsIgnoreCase(taskType) && !url.startsWith("http://") && !url.startsWith("https://")) {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                intent.addFlags(268435456);
                                hostActivity.startActivity(intent);
                                adClicked = true;
                                adUrls.add(url);
                                return true;
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });
        // A fixed title from the arguments turns off page titles and prepares the result intent,
        // so the opener receives the URL and title even when the page is closed with
        // RESULT_CANCELED.
        if (StringUtils.isEmpty(pageTitle)) {
            showTitle = true;
        } else {
            showTitle = false;
            if (callback != null) {
                callback.setTitle(pageTitle);
            }

            if (resultIntent == null) {
                resultIntent = new Intent();
                resultIntent.putExtra("url", pageUrl);
                resultIntent.putExtra("title", pageTitle);
                hostActivity.setResult(0, resultIntent);
            }
        }

        webView.setWebChromeClient(new CommonWebView.CommonChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                webProgressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }

            public void onReceivedTitle(WebView view, String data) {
                // Page titles reach the callback only without an ad and without a fixed title, and
                // only while the host is unresolved or project_valid is false, because otherwise
                // the title shows the coin balance.
                if ((!hostResolved || !AppConfig.getBoolean("project_valid", true)) && !adAvailable && showTitle && callback != null && StringUtils.isNotEmpty(data)) {
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                        resultIntent.putExtra("url", pageUrl);
                        resultIntent.putExtra("title", pageTitle);
                        hostActivity.setResult(0, resultIntent);
                    }

                    callback.setTitle(data);
                }

            }
        });
        webView.setCommonWebViewListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // 0 and 1 are ACTION_DOWN and ACTION_UP; only the vertical distance between
                    // them is measured.
                    case 0:
                        touchDownY = event.getY();
                        break;
                    case 1:
                        touchUpY = event.getY();
                        // A vertical swipe of more than 50px moves the progress target forward.
                        if (taskBar.isShowing() && !rewardInProgress) {
                            float distance = Math.abs(touchUpY - touchDownY);
                            // From a target of 120, the first swipe gives 240 and the second gives
                            // 360. A running thread picks up the new target on its own because the
                            // field is volatile, so a new thread is started only when the previous
                            // one has stopped.
                            if (swipeDone && distance > 50.0F) {
                                if (dragStep == 1) {
                                    targetProgress += 120;
                                } else if (dragStep == 2) {
                                    targetProgress = 360;
                                }

                                if (!animating) {
                                    startProgressThread();
                                }

                                ++dragStep;
                            }
                        }
                }

                // Returning false lets the web view still handle the touch, so scrolling is not
                // affected.
                return false;
            }
        });
    }

    /**
     * Pops and finishes every page above the oldest one; the oldest stays open and on the stack.
     * The size is read once, before the loop starts removing pages.
     */
    public void finishStackedPages() {
        int stackSize = fragmentStack.size();
        for (int i = 0; i < stackSize - 1; ++i) {
            TaskWebFragment fragment = fragmentStack.pop();
            fragment.hostActivity.finish();
        }
    }

    /**
     * Walks the back history from the current entry toward the oldest and jumps to the newest
     * entry whose URL contains currentHost: with the current index 5 and a match at index 3 it
     * calls goBackOrForward(-2). Without a match it goes back one page. Like goBackOrFinish, it
     * does nothing while busy or while a report is pending.
     */
    public void goBackToHost() {
        if (!busy && !rewardInProgress) {
            try {
                WebBackForwardList history = webView.copyBackForwardList();
                if (history != null) {
                    int direction = 0;

                    for (int index = history.getCurrentIndex(); index >= 0; --index) {
                        if (history.getItemAtIndex(index).getUrl().contains(currentHost)) {
                            webView.goBackOrForward(direction);
                            return;
                        }

                        --direction;
                    }
                }

                webView.goBack();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Implemented by the hosting screen and set through setCallback; every call site checks for
     * null, so the fragment also works without one.
     */
    public interface TaskWebCallback {
        void setScrollHeight(int height);

        void setTitle(String string);

        void setBackEnabled(boolean bool);

        void updatePageInfo(boolean canGoBack, String pageTitle);

        void onRewardReported(String result);

        void setNavState(int state);

        void setMode(int mode);
    }
}
