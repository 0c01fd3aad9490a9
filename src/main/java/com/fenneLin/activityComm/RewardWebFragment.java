/*
 * Hosts an ad landing page in a WebView inside a fragment and watches how the user moves off the
 * page's own domain to decide when an ad task counts as done. Once it is done, a progress bar must
 * fill to 360 steps before the reward is claimed through TaskApi. Page callbacks (page start and
 * finish, link counts, scroll height) set the shared flags taskStarted, taskCompleted and
 * visitedUrls, and tryCompleteTask turns them into a running progress thread. A finished claim
 * moves taskState from 0 to 1 or 2, which decides what the bottom bar shows and what tapping it
 * does. A static stack of open instances lets markers in URLs close one page or every page above
 * the first. setProgressBar must be called before the view is created, because view setup uses the
 * bar at once.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.database.AppConfig;
import com.fenneLin.common.Constants;
import com.fenneLin.utils.DrawableUtils;
import com.fenneLin.utils.RewardUtils;
import com.fenneLin.utils.StringUtils;
import com.fenneLin.utils.TaskApi;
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

import org.json.JSONObject;

/**
 * Implements CommonWebView.WebViewCallback, so the web view can push task configuration, task
 * type, scroll height, link counts and page operations back into the task logic here.
 */
public class RewardWebFragment extends Fragment implements CommonWebView.WebViewCallback {

	/**
	 * Receives title, height, load, URL and back/bar mode changes for the host screen; every call
	 * site checks for a null listener first.
	 */
	public interface RewardWebListener {
		public void onHeightChanged(int height);
		public void onTitleChanged(String title);
		public void onPageLoaded(boolean canBack, String title);
		public void onUrlReported(String url);
		public void onBackModeChanged(int mode);
		public void onBarModeChanged(int mode);
	}
	
	/**
	 * Shared by every instance: onCreateView pushes each new page, so index 0 is the first page
	 * still open and the top is the newest; popFragment and onDestroy remove entries.
	 */
	private static Stack<RewardWebFragment> fragmentStack;
	/**
	 * Static, so a refresh requested by one page, at creation or after the transfer deep link, is
	 * honored on the next onResume of any instance; showCoinBalance clears it.
	 */
	private static boolean coinRefreshPending;
	protected Activity activity;
	protected View rootView;
	protected CommonWebView webView;
	protected SkinProgressBar webProgressBar;
	protected TaskProgressBar taskProgressBar;
	protected TextView errorText;

	protected String pageTitle;
	protected String pageUrl;
	protected int maxProgress = 100;
	protected boolean showPageTitle = true;
	protected boolean surveyMode = false;
	/**
	 * Set when the URL carried a new-open marker; it makes canGoBackInWeb false, so back closes
	 * the page instead of walking the web history.
	 */
	protected boolean noBackNav = false;
	/**
	 * Together with fallbackClose, chooses result code 101 or 102 for the activity when the page
	 * closes.
	 */
	protected boolean backRefreshMode = false;
	protected boolean fallbackClose = false;
	/**
	 * True between onOperationStart and its cancel or success callback; requestClose does nothing
	 * meanwhile.
	 */
	protected boolean suspended = false;

	/**
	 * When true, the operation callbacks leave the activity result untouched.
	 */
	protected boolean resultLocked = false;
	protected RewardWebListener listener;
	/**
	 * Carries url and title back to the caller; it is created lazily once a title is known, so it
	 * can still be null when an operation callback sets the result.
	 */
	private Intent resultIntent = null;
	
	private float touchDownY;
	private float touchUpY;

	private String originHost;
	private int taskDelaySec = 10;
	/**
	 * Steps of the timed bar, from 0 to 360; reaching 360 triggers the claim. Volatile because the
	 * progress thread writes it and the UI thread reads it.
	 */
	private volatile float progress = 0.0f;
	/**
	 * Cleared to stop the progress thread at its next wake-up; the thread also clears it itself on
	 * reaching the target.
	 */
	private volatile boolean timerRunning = false;
	/**
	 * Step at which the thread stops: 360 for a full run, or 120 when the page still has content
	 * below, raised later by swipes.
	 */
	private volatile int progressTarget = 0;
	// The running progress thread; one that a newer thread has replaced stops.
	private volatile Thread progressThread;
	/**
	 * Counts qualifying swipes: stage 1 adds 120 to the target, stage 2 sets it to 360, and later
	 * stages change nothing.
	 */
	private int rewardStage = 1;
	/**
	 * 0 while this page's task runs; 1 after a claim when more tasks remain or no next ad exists;
	 * 2 when the next ad can be claimed directly. It drives updateCoinDisplay and bar clicks.
	 */
	private int taskState = 0;
	/**
	 * Swallows web view touches and blocks requestClose during short bar animations and delayed
	 * claims.
	 */
	private boolean inputLocked = false;
	/**
	 * True while a claim request is in flight; it is reset in the claim callback and blocks
	 * closing meanwhile.
	 */
	private boolean adLoading = false;
	/**
	 * Set in onPause; the progress thread keeps sleeping but adds no steps until onResume clears
	 * it.
	 */
	private volatile boolean inBackground = false;
	/**
	 * Set by setTaskType; "buy" and "theme" change hints and completion rules, while empty or
	 * other values use the default rules.
	 */
	private String taskType = "";
	private boolean buyTimerStarted = false;
	/**
	 * Substrings that mark a product detail page for buy tasks; any match in a finished off-domain
	 * URL completes the task.
	 */
	private List<String> buyUrlKeywords = new ArrayList<String>();
	private String dialogTitle;
	private String dialogDesc;
	/**
	 * Loaded by onTaskConfig; while it is false, back never plays the exit tip sequence.
	 */
	private boolean sdkBack = false;
	private boolean rewardAnimating = false;
	private boolean taskStarted = false;
	private boolean taskCompleted = false;
	private boolean hintShown = false;
	private boolean rewardPending = false;
	/**
	 * Its size encodes progress: 0 before leaving the origin domain, 1 after the first off-domain
	 * page (its host is stored), and above 1 once a second host or URL is recorded, which lets
	 * tryCompleteTask start the timer.
	 */
	private Set<String> visitedUrls = new HashSet<String>();
	/**
	 * Off-domain URLs are pushed by user navigation in onPageStarted and popped in onPageFinished,
	 * to tell a page finishing its own load apart from a further hop.
	 */
	private Stack<String> urlHistory = new Stack<String>();
	private AdInfo adInfo;
	private AdInfo nextAdInfo;
	/**
	 * Taken from the ad info and clamped to at most 2 at creation; 0 means the scroll-only task,
	 * and 1 and 2 choose the hint behavior in tryCompleteTask.
	 */
	private int rewardTimes;
	private int adSeconds;
	/**
	 * Sleep between progress steps; it is recomputed when a timed run starts, so that 360 steps
	 * take about adSeconds.
	 */
	private int progressIntervalMs;
	/**
	 * Shorthand for resetRewardBar that always resets the progress to 0.
	 */
	private void showRewardBar(final boolean show, final String title, final String desc, final long resetDelay)
	{
		resetRewardBar(show, true, title, desc, resetDelay);
	}

	/**
	 * Differs from resetRewardBar only by applying the claim style instead of the task style;
	 * adaptCoin shows the title/desc tip, otherwise the tip is hidden, and resetDelay passes
	 * through to toggleTip.
	 */
	private void updateRewardBar(final boolean adaptCoin, final boolean refreshAd, final String title, final String desc, final long resetDelay)
	{
		updateCoinDisplay();
		if (refreshAd)
		{
			taskProgressBar.setProgress(0);
		}
		taskProgressBar.applyClaimStyle();
		if (adaptCoin)
		{
			taskProgressBar.setTip(title, desc);
			taskProgressBar.toggleTip(true, resetDelay);
		}
		else 
		{
			taskProgressBar.toggleTip(false, 0);
		}
	}

	/**
	 * Refreshes the coin area for the current taskState first, so callers must set taskState
	 * before calling.
	 */
	private void resetRewardBar(final boolean adaptCoin, final boolean refreshAd, final String title, final String desc, final long resetDelay)
	{
		updateCoinDisplay();
		if (refreshAd)
		{
			taskProgressBar.setProgress(0);
		}
		taskProgressBar.applyTaskStyle();
		if (adaptCoin)
		{
			taskProgressBar.setTip(title, desc);
			taskProgressBar.toggleTip(true, resetDelay);
		}
		else 
		{
			taskProgressBar.toggleTip(false, 0);
		}
	}

	/**
	 * Plays a timed sequence instead of closing: 300 ms to hide the bar, the configured exit tip
	 * for 5 s, 300 ms to hide it again, then the bar rebuilt for the current taskState. It returns
	 * true so requestClose keeps the page open. A second back press while rewardAnimating is set
	 * returns false and lets the page close.
	 */
	private boolean tryShowExitReward(final boolean byKeyBack)
	{
		// Only the hardware back key triggers it, and never once the next ad is claimable (state
		// 2).
		if (!byKeyBack || !sdkBack || rewardAnimating || taskState == 2)
			return false;
		
		rewardAnimating = true;
		finishProgressBar();
		rootView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                taskProgressBar.applyTaskStyle();
                taskProgressBar.setCoinMode(1);
                taskProgressBar.setProgressBarBackground(0);
                taskProgressBar.setCoinText("");
                taskProgressBar.setTip(dialogTitle, dialogDesc);
                taskProgressBar.toggleTip(true, 0);
                rootView.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        finishProgressBar();
                        rootView.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                rewardAnimating = false;
                                if (taskState == 0)
                                {
                                    // The duration in seconds becomes whole minutes, at least 1,
                                    // replacing ${time} in the description: 150 s gives 2, and 30
                                    // s gives 1.
                                    int minutes = adInfo.getDuration() / 60;
                                    if (minutes < 1)
                                        minutes = 1;
                                    String rewardDetail = adInfo.getDescTemplate().replace("${time}", String.valueOf(minutes));
                                    resetRewardBar(true, false, adInfo.getTitle(), rewardDetail, 0);
                                }
                                else if (taskState == 1)
                                {
                                    // With no next ad, the bar invites the user to start another
                                    // task; tapping it in state 1 launches one.
                                    if (nextAdInfo == null)
                                    {
                                    	updateRewardBar(true, true, "再赚一票", "点击参与下一个任务继续赚大奖", 0);
                                        return;
                                    }
                                	// If s is null or s[0] <= 0, the bar shows the direct claim
                                	// text for the next ad; otherwise the title shows s[1]-s[0]
                                	// over s[1], so s = {2, 5} gives 3/5.
                                	int[] s = AppConfig.getTaskProgress();
                                	if (s == null || s[0] <= 0) {
                                		String rewardDetail = String.format("点击领取%s超阅%s奖励", nextAdInfo.getCoin(), AppConfig.getString("reward_unit", "金币"));
                                		updateRewardBar(true, true, nextAdInfo.getDescTemplate(), rewardDetail, 0);
                                		return;
                                	}
                                    String rewardDetail = nextAdInfo.getTitle();
                                    if (StringUtils.isNotEmpty(rewardDetail))
                                    {
                                    	// ${coin} in the next ad's title is replaced by its coin
                                    	// count followed by the configured unit name.
                                    	rewardDetail = rewardDetail.replace("${coin}", nextAdInfo.getCoin() + AppConfig.getString("reward_unit", "金币"));
                                    }
                                    updateRewardBar(true, true, String.format("再赚一票(%d/%d)", s[1]-s[0], s[1]), rewardDetail, 0);
                                }
                                else if (taskState == 2)
                                {
                                	// State 2 always has a next ad here, since advanceTaskState
                                	// only enters it when nextAdInfo is non-null.
                                	String rewardDetail = String.format("点击领取%s超阅%s奖励", nextAdInfo.getCoin(), AppConfig.getString("reward_unit", "金币"));
                                	updateRewardBar(true, true, nextAdInfo.getDescTemplate(), rewardDetail, 0);
                                }
                            }
                        }, 300);
                    }
                }, 5000);
            }
        }, 300);
		return true;
	}

	/**
	 * Removes the given page from the shared stack and finishes its activity; null is ignored.
	 */
	public void popFragment(RewardWebFragment fw) {
		if (fw != null)
		{
			fragmentStack.remove(fw);
			fw.activity.finish();
		}
	}

	/**
	 * Pops and finishes every page except the bottom one: with 3 open, 2 are finished and index 0
	 * stays. The size is read once before the loop, so the count does not shrink as entries are
	 * popped.
	 */
	public void closeStackedFragments() {
		int size = fragmentStack.size();
		for(int i = 0; i < size - 1; ++i)
		{
			RewardWebFragment fw = fragmentStack.pop();
			fw.activity.finish();
		}
	}

	private String extractDomain(String url)
    {
    	try
    	{
    		Uri uri = Uri.parse(url);
    		String host = uri.getHost();
    		String[] hostpart = host.split("\\.");
            if (hostpart.length > 2)
                host = hostpart[hostpart.length - 2] + "." + hostpart[hostpart.length - 1];
    		return host;
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		return null;
    	}
    }
	/**
	 * Delegates to CommonWebView.resetContent; it runs when a child page returns result 102.
	 */
	public void clearWebCache()
	{
		webView.resetContent();
	}
	/**
	 * When nothing has been loaded yet (there is no original URL), a plain reload would have
	 * nothing to repeat, so pageUrl is loaded instead.
	 */
	public void reloadPage()
	{
		if (StringUtils.isEmpty(webView.getOriginalUrl()))
			webView.loadUrl(pageUrl);
		else
			webView.reload();
	}
	public boolean canGoBackInWeb()
	{
		return (!noBackNav && webView.canGoBack());
	}
	/**
	 * If the bar or its tip is already hidden, the bar is dismissed at once. Otherwise the tip is
	 * hidden first and the bar is dismissed 300 ms later, with touches and closing blocked in
	 * between.
	 */
	private void finishProgressBar()
	{
		if (!taskProgressBar.isShowing() || !taskProgressBar.isTipShowing())
		{
			taskProgressBar.dismiss();
			return;
		}
		inputLocked = true;
		taskProgressBar.toggleTip(false, 0);
		rootView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				inputLocked = false;
				taskProgressBar.dismiss();
			}
		}, 300);
	}

	/**
	 * State 0 shows the unit name, a newline and this ad's coin count. The span from the newline
	 * to the end enlarges the count 1.7 times, or 1.4 times for counts of five or more characters
	 * ("120" against "12000"). States 1 and 2 switch to other coin modes with empty text.
	 */
	private void updateCoinDisplay()
	{
		if (taskState == 0)
		{
			taskProgressBar.setCoinMode(2);
			taskProgressBar.setProgressBarBackground(1);
			taskProgressBar.setCoinTextColor(0xffe35828);
			float multiplier = 1.7f;
			if (adInfo.getCoin().length() >= 5)
				multiplier = 1.4f;
			String coinText = AppConfig.getString("reward_unit", "金币") + "\n" + adInfo.getCoin();
			int newLine = coinText.indexOf('\n');
			SpannableString ss = new SpannableString (coinText);
			ss.setSpan(new RelativeSizeSpan(multiplier), newLine, coinText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			taskProgressBar.setCoinSpannedText(ss);
		}
		else if (taskState == 1)
		{
			taskProgressBar.setCoinMode(5);
			taskProgressBar.setProgressBarBackground(2);
			taskProgressBar.setCoinText("");
		}
		else if (taskState == 2)
		{
			taskProgressBar.setCoinMode(7);
			taskProgressBar.setProgressBarBackground(2);
			taskProgressBar.setCoinText("");
		}
	}

	/**
	 * Runs after each claim result. From state 0 it moves to 1, or to 2 when a next ad exists and
	 * getTaskProgress reports nothing left (null or s[0] <= 0). Only the paths that do not return
	 * early store the completion keys and call notifyTaskComplete. From state 2 it launches the
	 * next task after 1 s and closes; state 1 does nothing.
	 */
	private void advanceTaskState()
	{
		if (taskState == 0)
		{
			taskState = 1;
			int[] s = AppConfig.getTaskProgress();
			if (nextAdInfo != null)
			{
				if (s == null || s[0] <= 0) {
					taskState = 2;
					String rewardDetail = String.format("点击领取%s超阅%s奖励", nextAdInfo.getCoin(), AppConfig.getString("reward_unit", "金币"));
					updateRewardBar(true, true, nextAdInfo.getDescTemplate(), rewardDetail, 0);
				}
				else
				{
					String rewardDetail = nextAdInfo.getTitle();
					if (StringUtils.isNotEmpty(rewardDetail))
					{
						rewardDetail = rewardDetail.replace("${coin}", nextAdInfo.getCoin() + AppConfig.getString("reward_unit", "金币"));
					}
					// Work remains, so the state stays 1 and the method returns without recording
					// completion.
					updateRewardBar(true, true, String.format("再赚一票(%d/%d)", s[1]-s[0], s[1]), rewardDetail, 0);
					return;
				}
			}
			else
			{
				updateRewardBar(true, true, "再赚一票", "点击参与下一个任务继续赚大奖", 0);
				if (s != null && s[0] > 0)
					return;
			}
	    	AppConfig.putInt("task_state_for_reward_open", 2);
			AppConfig.putLong("task_complete_notify", System.currentTimeMillis());
	    	AppConfig.putLong("task_complete_time", System.currentTimeMillis());
			RewardUtils.notifyTaskComplete();  
		}
		else if (taskState == 2)
		{
			// Input is unlocked inside the delayed task just before requestClose, which would
			// otherwise return at once while the lock is set.
			inputLocked = true;
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputLocked = false;
					RewardUtils.launchTask(false, false, true);
					requestClose(true, false);
				}
			}, 1000);
		}
	}

	
	
    /**
     * Claims the reward for info through TaskApi, passing the showOption given by the caller (1 or
     * 2). In the callback, force 0 counts as success: the ad's remaining count drops by one, its
     * state becomes 1 when none are left, and the stored failure time is cleared. Any other value
     * stores the current time as a failure. Either way the URL is reported, the balance refreshed
     * and the task state advanced.
     */
    private void showRewardAd(final AdInfo info, final int showOption)
    {
    	try
    	{
	    	TaskApi.claimAdReward(new TaskApi.ResultCallback() {
	    		@Override
	    		public boolean onResult(int otherVersion, int force, Object updateInfo,
	    				Object... other) {
	    			try {
		    			// Cleared first, so the page can be closed again even if a later step
		    			// throws.
		    			adLoading = false;
		    			if (force == 0)
		    			{
		    				info.setRemainCount(info.getRemainCount()-1);
		    				if (info.getRemainCount() <= 0)
		    				{
		    					info.setState(1);
		    				}
		    				AppConfig.remove(new String[]{"ad_task_fail"});
		    			}
		    			else
		    			{
		    				AppConfig.putLong("ad_task_fail", System.currentTimeMillis());
		    			}
	    				String url = (String)updateInfo;
	    				if (listener != null)
							listener.onUrlReported(url);
	    				showCoinBalance();
	    				advanceTaskState();
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		return true;
	    		}
	    	}, info.getId(), showOption);
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    }

	
	/**
	 * Prepares a timed run without starting the thread; tryCompleteTask starts it right after. The
	 * hint depends on taskType. The interval makes 360 steps last about adSeconds: 36 s gives
	 * round(100.5) = 101 ms per step.
	 */
	private void startTimedReward()
	{
        taskCompleted = true;
        rewardPending = true;
		String rewardDetail = "继续参与广告进度条走满可得奖励";
		if ("theme".equalsIgnoreCase(taskType))
		{
			rewardDetail = "领取成功/请尽快使用您的福利";
		}
		else if ("buy".equalsIgnoreCase(taskType))
		{
			rewardDetail = "领券成功/下单购买立省50%";
		}
        resetRewardBar(true, true, adInfo.getTitle(), rewardDetail, 0);
        progressIntervalMs = Math.round((float) adSeconds * 1000 / 360 + 0.5f);
        progress = 0;
        progressTarget = 360;
        // If the visible bottom (view height plus scroll) is 201 px or more away from the scaled
        // content height and the ad lasts over 5 s, only 120 steps run until the user swipes; near
        // the bottom, all 360 run.
        if (!((Math.abs(webView.getContentHeight()*webView.getScale()
        		- (webView.getHeight() + webView.getScrollY())) < 201)) && adSeconds > 5)
        	progressTarget = 120;
        rewardStage = 1;
	}
	/**
	 * Starts a fresh thread and stores it in progressThread. Each tick adds one step unless
	 * paused, then sleeps progressIntervalMs. On reaching the target it clamps progress and clears
	 * timerRunning. When the target was 360 and the bar is visible, it posts the claim to the UI
	 * thread: lock input, dismiss the bar, then call showRewardAd with option 1 after 300 ms.
	 */
	private void startProgressThread()
	{
		timerRunning = true;
        (progressThread = new Thread(){
	        @Override
	        public void run() {
	        	while (true) {
	        		if (!inBackground)
	        		{
		        		progress += 1;
		                if (progress >= progressTarget)
		                {
		                	timerRunning = false;
		                	progress = progressTarget;
							// The activity is read once into a local and skipped when it is gone
							// or finishing, since the fragment may be torn down while the thread
							// sleeps.
							Activity act = activity;
							if (act != null && !act.isFinishing())
							act.runOnUiThread(new Runnable() {
								
								@Override
		                				public void run() {
		                					if (progress >= 360 && taskProgressBar.isShowing())
		                					{
		                						inputLocked = true;
		                						finishProgressBar();
		                                		rootView.postDelayed(new Runnable() {
		                                			
		                                			@Override
		                                			public void run() {
		                                				inputLocked = false;
                                						    adLoading = true;
		                                				showRewardAd(adInfo, 1);
		                                			}
		                                		}, 300);
		                					}
		                				}
		                			});
		                }
	        			taskProgressBar.setProgress(progress);
	        		}
                	try {
						Thread.sleep(progressIntervalMs);
					} catch (Exception e) {
						
					}
        			// Checked after sleeping, so a stop request takes effect within one interval.
        			if (!timerRunning || progressThread != this)
        				break;
                }
	        }
		}).start();
	}
	/**
	 * Runs script in the page that counts anchor elements and passes the number to
	 * window.Client.hrefNumOnPage; nothing is returned here.
	 */
	private void countPageLinks()
	{
    	webView.loadUrl(
    			"javascript:var hrefNum=0; var aEl=document.querySelectorAll('a'); if(aEl) hrefNum=aEl.length; window.Client.hrefNumOnPage(hrefNum);");
	}
	/**
	 * Called on page reload for reward tasks. A run that started but never reached 360 is first
	 * stored as a failure time, which getTaskFailFlag reads. All navigation tracking is then
	 * cleared, so the next off-domain visit starts a new task; in state 0 the bar is reset to 0
	 * with the duration text.
	 */
	private void resetTaskState()
	{
    	if (rewardTimes > 0)
    	{
    		if (taskStarted && progress < 360)
    		{
    			AppConfig.putLong("ad_task_fail", System.currentTimeMillis());
    		}
		}
		buyTimerStarted = false;
   		taskType = "";
   		urlHistory.clear();
    	timerRunning = false;
    	progress = 0;
    	progressTarget = 0;
	    taskStarted = false;
	    taskCompleted = false;
	    hintShown = false;
	    rewardPending = false;
	    visitedUrls.clear();
    	if (taskState == 0 && rewardTimes > 0)
    	{
	    	int minutes = adInfo.getDuration() / 60;
			if (minutes < 1)
				minutes = 1;
	    	String coinText = adInfo.getDescTemplate().replace("${time}", String.valueOf(minutes));
	        taskProgressBar.setProgress(0);
	        taskProgressBar.setTip(adInfo.getTitle(), coinText);
    	}
	}

	/**
	 * Called whenever the tracking flags change, and acts only in state 0 with the bar visible.
	 * With completion recorded and more than one visited entry, it starts the timed run once,
	 * guarded by rewardPending. Having only started, it shows a hint once, guarded by hintShown:
	 * always for rewardTimes 2, and for rewardTimes 1 only on theme or buy tasks. rewardTimes 1
	 * with another type starts the run on the first visit; rewardTimes 0 does nothing here.
	 */
	private void tryCompleteTask()
	{
		if (!taskProgressBar.isShowing() || taskState != 0) return;
        if (taskCompleted && visitedUrls.size() > 1)
		{
            if (rewardPending) return;
            rewardPending = true;
        }
        else if (taskStarted && visitedUrls.size() > 0)
		{
		    if (hintShown) return;
		    hintShown = true;
            if (rewardTimes > 1)
            {
            	String taskHint = "选择广告后点击查看详情";
            	if ("theme".equalsIgnoreCase(taskType))
            	{
            		taskHint = "参与互动游戏领取福利";
            	}
            	else if ("buy".equalsIgnoreCase(taskType))
            	{
            		taskHint = "挑选宝贝后进入详情页领取优惠券";
            	}
                showRewardBar(true, adInfo.getTitle(), taskHint, 0);
                return;
            }
            else if (rewardTimes <= 0)
            {
            	return;
            }
            else if ("theme".equalsIgnoreCase(taskType)
            		|| "buy".equalsIgnoreCase(taskType))
            {
            	String taskHint = "选择广告后点击查看详情";
            	if ("theme".equalsIgnoreCase(taskType))
            	{
            		taskHint = "参与互动游戏领取福利";
            	}
            	else if ("buy".equalsIgnoreCase(taskType))
            	{
            		taskHint = "挑选宝贝后进入详情页领取优惠券";
            	}
                showRewardBar(true, adInfo.getTitle(), taskHint, 0);
                return;
            }
        }
        else return;

        startTimedReward();
        startProgressThread();
	}

	/**
	 * Must be called before onCreateView, because initWebView installs a listener on the bar
	 * immediately.
	 */
	public void setProgressBar(TaskProgressBar bar) {
		taskProgressBar = bar;
	}
	/**
	 * Set this before onCreateView for the fixed title to reach the listener; a later call only
	 * affects later events.
	 */
	public void setListener(RewardWebListener listener) {
		this.listener = listener;
	}
	/**
	 * Binds the views, wires bar clicks, configures the web view, installs the page and chrome
	 * clients that drive task tracking, and adds a touch listener that turns swipes into extra
	 * progress.
	 */
	protected void initWebView()
    {
		errorText = rootView.findViewById(R.id.ym_error_tv);
		taskProgressBar.setListener(new TaskProgressBar.TaskProgressListener() {
			
			// Ignored while the exit sequence runs. State 1 launches the next task and closes this
			// page, state 2 claims the next ad, and state 0 does nothing.
			@Override
			public void onCoinClick() {
				if (rewardAnimating) return;
				if (taskState == 1)
				{
					RewardUtils.launchTask(false, false, true);
					requestClose(true, false);
				}
				else if (taskState == 2)
				{
					adLoading = true;
					showRewardAd(nextAdInfo, 1);
				}
			}

			// Same handling as a coin tap.
			@Override
			public void onBarClick() {
				if (rewardAnimating) return;
				if (taskState == 1)
				{
					RewardUtils.launchTask(false, false, true);
					requestClose(true, false);
				}
				else if (taskState == 2)
				{
					adLoading = true;
					showRewardAd(nextAdInfo, 1);
				}
			}
		});
		webProgressBar = rootView.findViewById(R.id.ym_webview_progress);
        webProgressBar.setMax(maxProgress);
        webView = rootView.findViewById(R.id.ym_content_wv);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        	webView.getSettings().setDisplayZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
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

        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        		// Marker URLs are consumed before the navigation is marked as user-initiated.
        		if (handleUrl(view, url)) {
        			return true;
        		}
        		webView.markUserNavigation();
        		// During a started buy task, a non-http(s) link is opened externally through
        		// ACTION_VIEW and counts as completion at once. If no app handles it, the
        		// exception is swallowed and the web view handles the URL.
        		if (rewardTimes > 0 && taskStarted
        				&& "buy".equalsIgnoreCase(taskType)
        				&& !url.startsWith("http://")
        	            && !url.startsWith("https://"))
        		{
        			try {
        				Intent intent = new Intent(Intent.ACTION_VIEW);
        				intent.setData(Uri.parse(url));
        				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				activity.startActivity(intent);
        				taskCompleted = true;
        				visitedUrls.add(url);
        				return true;
					} catch (Exception e) {
					}
        		}
        		return super.shouldOverrideUrlLoading(view, url);
        	}
        	@Override
        	public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        		System.out.println("ttttttttttttttttt, onPageStarted="+url);
        		// Tracking is skipped when the origin domain could not be parsed; only pages on a
        		// domain other than the ad page's count.
        		if (originHost != null)
        		{
		    		String host = extractDomain(url);
		        	if (!originHost.equalsIgnoreCase(host))
		        	{
	        			// Only loads flagged by markUserNavigation in shouldOverrideUrlLoading
	        			// advance the task.
	        			if (webView.isUserNavigation())
	        			{
		        			urlHistory.push(url);
	        				if (taskStarted || visitedUrls.size() != 0)
	        				{
		        				// A second user hop after the first visit completes the task,
		        				// except for buy tasks, which need a detail-page keyword or the 90
		        				// s timeout instead.
		        				if (!taskCompleted && visitedUrls.size() == 1
		        						&& !"buy".equalsIgnoreCase(taskType))
		        				{
                                    taskCompleted = true;
		        				}
	        				}
	        				else
	        				{
	        					// First off-domain visit: the host is recorded, so the size
	        					// becomes 1. Start mode 0 forces state 0 again and hides the tip,
	        					// so a new task can start even after a claim.
	        					visitedUrls.add(host);
	        					if (adInfo.getStartMode() == 0)
	        					{
	        						if (taskState != 0)
	        						{
	        							taskState = 0;
	        							updateCoinDisplay();
	        						}
	        						taskProgressBar.toggleTip(false, 0);
	        					}
	        			        taskStarted = true;
	        				}
	        			}
	        			// Leaving the origin domain always switches the host to back mode 1 and
	        			// bar mode 0, whether or not the task advanced.
	        			RewardWebListener listener = RewardWebFragment.this.listener;
	    				if (listener != null)
	    				{
	    					listener.onBackModeChanged(1);
	    					listener.onBarModeChanged(0);
	    				}
		        	}
        		}
        		webView.syncNavigationState();
        		webProgressBar.setVisibility(View.VISIBLE);
        		super.onPageStarted(view, url, favicon);
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, final String url) {
        		System.out.println("ttttttttttttttttt, onPageFinished="+url);
        		if (originHost != null)
        		{
		    		String host = extractDomain(url);
		        	if (!originHost.equalsIgnoreCase(host))
		        	{
		        		// Buy tasks complete on a URL containing one of the keywords, or 90 s
		        		// after the first off-domain page if no keyword matched.
		        		if ("buy".equalsIgnoreCase(taskType))
		        		{
		        			if (!taskCompleted)
                            {
                                for(String keyword: buyUrlKeywords)
                                {
                                    if (url.contains(keyword))
                                    {
		        			    		taskCompleted = true;
                                        visitedUrls.add(url);
		        			    		break;
                                    }
                                }
                            }
	        				// buyTimerStarted allows a single timer per task; resetTaskState
	        				// clears it.
	        				if (!buyTimerStarted)
	        				{
	        					buyTimerStarted = true;
		        				rootView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if (!taskCompleted && visitedUrls.size() == 1)
										{
				        			    	taskCompleted = true;
				        			    	visitedUrls.add(url);
                                            tryCompleteTask();
				        			    }
									}
								}, 90*1000);
	        				}
		        		}
		        		else
		        		{
		        			// Pops the URL pushed by the matching onPageStarted; an empty stack
		        			// throws and leaves lastUrl null.
		        			String lastUrl = null;
		        			try {
		        				lastUrl = urlHistory.pop();
							} catch (Exception e) {
							}
                            // A user-initiated load that finishes at a URL other than the one
                            // recorded when it started completes the task. Otherwise, while the
                            // task is still pending, the page's links are counted after
                            // ad_page_task_delay seconds (default 20, and never when that value is
                            // 0 or less).
                            boolean sameUrl = url.equalsIgnoreCase(lastUrl);
                            if (webView.isUserNavigation() && taskStarted && !taskCompleted
		        					&& visitedUrls.size() == 1 && !sameUrl)
                                taskCompleted = true;
		        			else if (taskStarted && !taskCompleted
		        					&& visitedUrls.size() == 1)
		        			{
		        				int delaySec = AppConfig.getInt("ad_page_task_delay", 20);
		        				if (delaySec > 0)
		        				rootView.postDelayed(new Runnable() {
		        					
		        					@Override
		        					public void run() {
		        						if (!activity.isFinishing() && taskStarted&& visitedUrls.size() == 1 && !taskCompleted) {
		        							countPageLinks();
		        						}
		        					}
		        				}, delaySec*1000);
		        			}
		        			// On completion the current host is added. If it matches the first
		        			// visit's host, the set stays at 1, so the URL is added as the second
		        			// entry only after taskDelaySec (10 s), if still valid. A new host
		        			// makes the size 2, and the call below starts the run at once.
		        			if (taskCompleted && visitedUrls.size() == 1)
		        			{
		        			    visitedUrls.add(host);
		        			    if (visitedUrls.size() == 1)
								rootView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if (!activity.isFinishing() && taskCompleted && visitedUrls.size() == 1) {
						        			visitedUrls.add(url);
                                            tryCompleteTask();
		        						}
									}
								}, taskDelaySec*1000);
		        			}
		        		}
                        // Evaluated after every off-domain page load, so a change made above takes
                        // effect at once.
                        tryCompleteTask();
		        	}
        		}
        		webView.syncNavigationState();
        		webProgressBar.setVisibility(View.GONE);
        		super.onPageFinished(view, url);
        		
        		final RewardWebListener listener = RewardWebFragment.this.listener;
        		if (listener != null)
        		{
        			// The page title is passed only when the ad info did not fix the title.
        			listener.onPageLoaded(canGoBackInWeb(), (showPageTitle?view.getTitle():""));
        		}
        	}
        });
        // A fixed title from the ad info disables page titles and seeds the activity result with
        // url and title as RESULT_CANCELED, so closing without an operation success still returns
        // them.
        if (StringUtils.isEmpty(pageTitle)) {
        	showPageTitle = true;
        }
        else
        {
        	showPageTitle = false;
        	if (listener != null)
        	{
        		listener.onTitleChanged(pageTitle);
        	}
			if (resultIntent == null)
			{
				resultIntent = new Intent();
	    		resultIntent.putExtra("url", pageUrl);
	    		resultIntent.putExtra("title", pageTitle);
	    		activity.setResult(Activity.RESULT_CANCELED, resultIntent);
			}
        }
    	webView.setWebChromeClient(new CommonWebView.CommonChromeClient() {
    		@Override
    		public void onProgressChanged(WebView view, int newProgress) {
    			webProgressBar.setProgress(newProgress);
    			super.onProgressChanged(view, newProgress);
    		};

    		@Override
    		public void onReceivedTitle(WebView view, String title) {
    			// Page titles are shown only when project_valid is false; when it is true,
    			// showCoinBalance fills the title with the balance instead.
    			if (!AppConfig.getBoolean("project_valid", true)
		        		&& showPageTitle && listener != null && StringUtils.isNotEmpty(title))
    			{
					if (resultIntent == null)
					{
						resultIntent = new Intent();
			    		resultIntent.putExtra("url", pageUrl);
			    		resultIntent.putExtra("title", pageTitle);
			    		activity.setResult(Activity.RESULT_CANCELED, resultIntent);
					}
					listener.onTitleChanged(title);
    			}
    		};
    	});
    	webView.setCommonWebViewListener(this);
    	webView.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// Returning true consumes touches while locked; otherwise false lets the web view
    			// scroll normally.
    			if (inputLocked)
    				return true;
    			int action = event.getAction();
    			switch (action) {
    			case MotionEvent.ACTION_DOWN:
    				touchDownY = event.getY();
    				break;
    			case MotionEvent.ACTION_UP:
    				touchUpY = event.getY();
    				// An up event more than 50 px from the down event, while a timed run is
    				// pending, counts as a swipe: from a target of 120, the first swipe gives 240
    				// and the second 360. A stopped thread is restarted, so progress continues
    				// from where it paused.
    				if (taskState == 0 && taskProgressBar.isShowing())
    				{
    				    float touchDistance = Math.abs(touchUpY - touchDownY);
                        if (rewardPending && touchDistance > 50)
    					{
                            if (rewardStage == 1)
    						{
                            	progressTarget += 120;
    						}
    						else if (rewardStage == 2)
    						{
    							progressTarget = 360;
    						}
                            if (!timerRunning)
                                startProgressThread();
                            rewardStage++;
    					}
    				}
    				break;
    			default:
    				break;
    			}
    			return false;
    		}
    	});
    }


	/**
	 * Ignores nightmode and always applies the same background, progress drawable and tinted
	 * error-tip background.
	 */
	public void applyTheme(boolean nightmode)
	{
        rootView.setBackgroundColor(getResources().getColor(R.color.ym_client_bg));
        webProgressBar.applySkin(getResources().getDrawable(R.drawable.ym_progress_bar_states), DisplayHelper.getDensityDpi(), new ColorDrawable(getResources().getColor(R.color.ym_client_bg)));
		errorText.setBackgroundDrawable(DrawableUtils.tint(getResources().getDrawable(
			    R.drawable.ym_h5_error_tips_bg), 0xffee423a));
	}

	/**
	 * Central close path for the back key, bar clicks and closePage. noCheck skips the web
	 * history, and byKeyBack allows the exit tip sequence. Result 101 or 102 is set when
	 * backRefreshMode or fallbackClose applies; otherwise the activity keeps whatever result was
	 * set earlier.
	 */
	public void requestClose(boolean noCheck, boolean byKeyBack)
	{
		if (inputLocked || adLoading)
			return;
		if (suspended)
		{
			return;
		}
		if (!noCheck && canGoBackInWeb())
		{
			webView.resetNavigation();
			webView.goBack();
		}
		else if (!tryShowExitReward(byKeyBack))
		{
			if (backRefreshMode)
				activity.setResult(101);
			else if (fallbackClose)
				activity.setResult(102);
			popFragment(this);
		}
	}

	/**
	 * Back is always consumed here, even when requestClose is blocked.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			requestClose(false, true);
			return true;
		}
		return false;
	}

	// Navigation markers embedded in http(s) URLs open new pages or return to earlier ones
	public boolean handleUrl(WebView view, String url)
	{
		if (StringUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://")))
			return false;
		// Markers are tested from longest to shortest, because each shorter one is a substring of
		// a longer one: dbbackrootrefresh contains dbbackroot, which contains dbback. Reordering
		// would send URLs to the wrong branch.
		if (url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh"))
		{
			Intent intent = new Intent();
			intent.setClass(activity, SurveyWebView.class);
			intent.putExtra("url", url);
			startActivityForResult(intent, 101);
			return true;
		}
		if (url.contains("dbbackrefresh"))
		{
			Intent intent = new Intent();
			if (url.contains("dbbackrefreshex"))
			{
				// dbbackrefreshex passes the URL back with the marker replaced by "none".
				// onActivityResult for request 101 loads a returned url, or reloads when none is
				// given.
				intent.putExtra("url", url.replace("dbbackrefreshex", "none"));
			}
			activity.setResult(100, intent);
			popFragment(this);
			return true;
		}
		if (url.contains("dbbackrootrefresh"))
		{
			// Index 1 is the page just above the bottom one; it gets result 100 before every page
			// but the bottom is finished. With fewer than two pages, only this one closes.
			if (fragmentStack.size() < 2)
				popFragment(this);
			else
			{
				fragmentStack.get(1).activity.setResult(100);
				closeStackedFragments();
			}
			return true;
		}
		if (url.contains("dbbackroot"))
		{
			if (fragmentStack.size() == 1)
				popFragment(this);
			else
				closeStackedFragments();
			return true;
		}
		if (url.contains("dbback"))
		{
			popFragment(this);
			return true;
		}
		// Survey pages open every other URL in a new page instead of navigating in place; for
		// request 100, this page reloads when that page returns RESULT_OK.
		if (surveyMode && !url.equalsIgnoreCase(pageUrl))
		{
			Bundle bundle = new Bundle();
			bundle.putString("title", StringUtils.isNotEmpty(pageTitle) ? pageTitle : "");
			bundle.putString("url", url);
			Intent intent = new Intent(activity, SurveyWebView.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			return true;
		}
		return false;
	}
    @Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		webView.handleActivityResult(requestCode, resultCode, data);
    	if (requestCode == 100)
    	{
    		if (resultCode == Activity.RESULT_OK)
    		{
    	    	reloadPage();
    		}
    	}
    	else if (requestCode == 101)
    	{
    		if (resultCode == 100)
    		{
    			if (data == null || data.getStringExtra("url") == null)
    				webView.reload();
    			else
    			{
    				pageUrl = data.getStringExtra("url");
    				webView.loadUrl(pageUrl);
    			}
    		}
    		else if (resultCode == 101)
    			webView.reload();
    		else if (resultCode == 102)
    		{
	        	clearWebCache();
    		}
    	}
    	else if (requestCode == 20000)
		{
			if (resultCode != Activity.RESULT_OK)
			{
				return;
			}
			boolean complete = data.getBooleanExtra("complete", false);
			if (complete)
			{
				try
				{
			    	// In task mode the bar is dismissed, and after 300 ms the reward is claimed
			    	// with option 1 if the user clicked the ad, or 2 if not. When report says it
			    	// was already reported, only the balance and task state are updated.
			    	if (data.getBooleanExtra("taskMode", false))
			    	{
				    	inputLocked = true;
		            	finishProgressBar();
	            		rootView.postDelayed(new Runnable() {
	            			
	            			@Override
	            			public void run() {
	            				inputLocked = false;
	            		    	if (!data.getBooleanExtra("report", false))
	            		    	{
			                    	boolean clicked = data.getBooleanExtra("click", false);
		                        	showRewardAd(adInfo, clicked?1:2);
		                        	adLoading = true;
	            		    	}
	            		    	else
	            		    	{
                                    showCoinBalance();
                                    advanceTaskState();
	            		    	}
	            			}
	            		}, 300);
			    	}
				}
				catch (Exception e) {
				}
			}
			else 
			{
				// A failure is passed to the page's onRewardVideoFail, if defined, with both
				// values escaped for the quoted script literal.
				String jsonCallback = String.format("javascript:if(window.onRewardVideoFail){window.onRewardVideoFail('%s', [\"%s\"])}", escapeJsString(data.getStringExtra("adId")), escapeJsString(data.getStringExtra("source")));
				System.out.println(jsonCallback);
				webView.loadUrl(jsonCallback);
			}
		}
    }

    private static String escapeJsString(String value) {
    	if (value == null)
    		return null;
    	StringBuilder sb = new StringBuilder(value.length() + 16);
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		switch (c) {
    		case '\\': sb.append("\\\\"); break;
    		case '\'': sb.append("\\'"); break;
    		case '"': sb.append("\\\""); break;
    		case '\n': sb.append("\\n"); break;
    		case '\r': sb.append("\\r"); break;
    		default:
    			if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&'
    					|| c == '\u2028' || c == '\u2029')
    				sb.append(String.format("\\u%04x", (int) c));
    			else
    				sb.append(c);
    			break;
    		}
    	}
    	return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activity = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	if (fragmentStack == null)
    	{
    		fragmentStack = new Stack<RewardWebFragment>();
    	}
    	fragmentStack.push(this);
    	adInfo = AppConfig.getAdInfo(0);
    	nextAdInfo = AppConfig.getNextAdInfo();
   		pageUrl = adInfo.getUrl();
       	pageTitle = adInfo.getTitle();
   		// New-open markers are replaced by "none" before loading; the refresh variant is tested
   		// first because it contains the shorter marker.
   		if (pageUrl.contains("dbnewopenbackrefresh"))
   		{
   			backRefreshMode = true;
   			noBackNav = true;
   			pageUrl = pageUrl.replace("dbnewopenbackrefresh", "none");
   		}
   		else if (pageUrl.contains("dbnewopen"))
   		{
   			noBackNav = true;
   			pageUrl = pageUrl.replace("dbnewopen", "none");
   		}
    	rootView = inflater.inflate(R.layout.ym_webview_fragment, null);
        initWebView();
        applyTheme(true);
        rewardTimes = adInfo.getRewardTimes();
        if (rewardTimes > 2)
        	rewardTimes = 2;
    	adSeconds = adInfo.getDuration();
        // Initial interval before any timed run: 36 s gives 36 + 100 = 136 ms, and a duration of 0
        // falls back to 50 ms. Timed runs recompute it.
        progressIntervalMs = adSeconds + Math.round((float) adSeconds * 1 * 1000 / 360);
        if (progressIntervalMs <= 1) progressIntervalMs = 50;
    	originHost = extractDomain(pageUrl);
    	// Pages flagged with _needloginbeforemonthpay=1 start the login flow instead of loading
    	// when no user is logged in.
    	if (pageUrl.contains("_needloginbeforemonthpay=1")
    			&& !AppConfig.getUser().isLoggedIn())
    	{
    		webView.login(null, null);
    	}
    	else
    	{
    		webView.loadUrl(pageUrl);
    	}
    	if (rewardTimes > 0)
    	{
    		// After one second, reward tasks show the bar with the ad title and duration text.
    		rootView.postDelayed(new Runnable() {
    			
				@Override
				public void run() {
					int minutes = adInfo.getDuration() / 60;
					if (minutes < 1)
						minutes = 1;
			    	String coinText = adInfo.getDescTemplate().replace("${time}", String.valueOf(minutes));
	    	        resetRewardBar(true, true, adInfo.getTitle(), coinText, 0);
				}
			}, 1000);
    	}
    	RewardUtils.onTaskPageOpened();
    	// Asks the next onResume to refresh the balance.
    	coinRefreshPending = true;
    	return rootView;
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	timerRunning = false;
     	for(Iterator<RewardWebFragment> it = fragmentStack.iterator(); it.hasNext();)
    	{
    		RewardWebFragment fw = it.next();
    		if (fw == this)
    			it.remove();
    	}
    	RewardUtils.onTaskPageClosed();
    }
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
		webView.release();
    	try {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
    }
    @Override
    public void onResume() {
    	super.onResume();
    	inBackground = false;
		try {
			webView.resumeTimers();
		} catch (Throwable e) {
			
		}
        if (coinRefreshPending)
		{
			showCoinBalance();
		}
    }
    @Override
    public void onPause() {
    	super.onPause();
        inBackground = true;
    }
    
	
	
	@Override
	public void onTaskConfig(String config) {
		try {
			JSONObject json = new JSONObject(config);
			sdkBack = "1".equalsIgnoreCase(json.optString("sdkback", "1"));
			dialogTitle = json.optString("title", "完成任务后可领取大礼包");
			dialogDesc = json.optString("desc", "再次点击小程序退出");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setTaskType(String type, String param) {
		taskType = type;
		if ("buy".equalsIgnoreCase(type))
		{
			buyUrlKeywords.clear();
			if (!StringUtils.isNotEmpty(param))
			{
				buyUrlKeywords.add("detail.m.tmall");
				buyUrlKeywords.add("awp/core/detail");
			}
			else
			{
				String[] keywords = param.split("\\|");
				for(String k: keywords)
				{
					if (StringUtils.isNotEmpty(k))
						buyUrlKeywords.add(k);
				}
			}
		}
	}
	@Override
	public void onScrollHeight(String moreinfo) {
		try
		{
			JSONObject json = new JSONObject(moreinfo);
			int height = json.optInt("scrollHeight");
            startScrollReward(height);
			if (listener != null)
			{
				listener.onHeightChanged(height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Timed run for scroll-only pages (rewardTimes 0). It starts once, on the first height report,
     * and sets all flags so tryCompleteTask will not start another. The target is 120 when the
     * reported height is 201 px or more beyond the visible bottom and the ad lasts over 5 s (for
     * example height 3000, view 1000, scroll 0); otherwise it is 360.
     */
    private void startScrollReward(final int sh)
    {
    	if (taskState != 0 || rewardTimes != 0 || taskStarted || taskCompleted)
    	{
    		return;
		}
        taskStarted = true;
        taskCompleted = true;
        hintShown = true;
        rewardPending = true;
        int minutes = adInfo.getDuration() / 60;
        if (minutes < 1)
            minutes = 1;
        String rewardDetail = adInfo.getDescTemplate().replace("${time}", String.valueOf(minutes));
        resetRewardBar(true, true, adInfo.getTitle(), rewardDetail, 0);
        progressIntervalMs = Math.round((float) adSeconds * 1000 / 360 + 0.5f);
        progress = 0;
        progressTarget = 360;
        if (!(Math.abs(sh - (webView.getHeight() + webView.getScrollY())) < 201) && adSeconds > 5)
        	progressTarget = 120;
        rewardStage = 1;
        startProgressThread();
    }
	@Override
	public String getSessionStatus() {
		return "0";
	}
	@Override
	public String getTaskFailFlag() {
		try {
	    	if (AppConfig.getInt("ad_task_fail_handle", 1) != 1)
	    		return "0";
	    	else if (rewardTimes > 0 && taskStarted && progress < 360)
	    		return "1";
	    	else
	    	{
	    		long dt = System.currentTimeMillis() - AppConfig.getLong("ad_task_fail", 0l);
	    		if (dt < 5*60*1000)
	    			return "1";
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
	@Override
	public void onTaskBreak() {
    	AppConfig.remove(new String[]{"task_state_for_reward_open"});
        Toast.makeText(activity,"已经在进行任务连续闯关了",Toast.LENGTH_SHORT).show();
	}
	@Override
	public AdInfo getAdInfo() {
		return adInfo;
	}
	
	/**
	 * Fetches the balance only when project_valid is true; on force 0, the listener's title
	 * becomes the balance text. The pending flag is cleared whether or not a fetch was made.
	 */
	public void showCoinBalance()

    {
        if (AppConfig.getBoolean("project_valid", true)) {
        	TaskApi.fetchCoinBalance(new TaskApi.ResultCallback() {
    			@Override
    			public boolean onResult(int otherVersion, int force, Object updateInfo,
    					Object... other) {
                    if (force == 0 && listener != null) {
                    	String title = String.format("我的金币(%s)", String.valueOf(updateInfo));
                    	listener.onTitleChanged(title);
                    }
                    return true;
    			}
    		});
        }
        coinRefreshPending = false;
    }
	@Override
	public void onOperationStart() {
		suspended = true;
	}
	@Override
	public void onOperationCancel() {
		suspended = false;
		if (!resultLocked)
    		activity.setResult(Activity.RESULT_CANCELED, resultIntent);
	}
	@Override
	public void onOperationSuccess() {
		suspended = false;
		if (!resultLocked)
			activity.setResult(Activity.RESULT_OK, resultIntent);
	}
	@Override
	public void markCloseResult() {
		fallbackClose = true;
	}
	@Override
	public void closePage() {
		requestClose(true, false);
	}
	
	@Override
	public int getPageType() {
		return 4;
	}
	
	@Override
	public void onPageReload(String currentUrl) {
		if (rewardTimes > 0)
		{
			resetTaskState();
		}
		RewardWebListener listener = this.listener;
		if (listener != null)
		{
			listener.onBackModeChanged(canGoBackInWeb() ? 1 : 0);
			listener.onBarModeChanged(1);
		}
	}
	@Override
	public void onHrefCount(int number) {
		if (number > AppConfig.getInt("ad_page_alink_num", 8) || activity.isFinishing())
			return;
		if (taskStarted && !taskCompleted && visitedUrls.size() == 1)
		{
            taskCompleted = true;
	        visitedUrls.add(webView.getUrl());
            tryCompleteTask();
		}
	}
	@Override
	public void openAlipayTransfer() {
		try {
			String url = String.format("http://rp.reward.example/alipay/account/transferpage?bpid=%s&buid=%s", Constants.bpid, String.valueOf(AppConfig.getUser().getUserId()));
			
		    Intent intent = new Intent(Intent.ACTION_VIEW);  
		    intent.setData(Uri.parse(String.format("alipays://platformapi/startapp?appId=20000067&url=%s", 
		    		URLEncoder.encode(url))));  
		    startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "没有安装支付宝或者不是最新版", Toast.LENGTH_SHORT).show();
		}
		coinRefreshPending = true;
	}
}
