/*
 * A WebView subclass that runs JavaScript and exposes its own @JavascriptInterface methods to the
 * page. It forwards them to two listeners: CommonWebViewListener, widened by WebViewCallback, and
 * OnAwardListener. Void calls are posted through mainHandler, while getters answer the page at
 * once from the bridge thread and fall back to fixed defaults when no listener is set. It also
 * hands downloads and file choosers to other activities, tracks whether a load follows a touch,
 * and loads its page through login once the server has registered the user. release clears queued
 * calls, the JS object and both listeners.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.utils.TaskApi;
import com.google.gson.Gson;

/**
 * The SDK's web view: it adds itself to the page as the JS interface "Client"; the page calls the
 * listener methods by their names (onHrefCount as hrefNumOnPage), each handed to the listener on
 * the main looper. reloadPage is the web view's own call, after login.
 */
public class CommonWebView extends WebView {

    /**
     * Request code for the file chooser. The hosting activity has to pass its onActivityResult to
     * handleActivityResult, or the page's chooser callback never gets an answer.
     */
    public static final int REQUEST_FILE_CHOOSER = 10001;

    /**
     * JavascriptInterface methods are called on a WebView background thread, so the void ones post
     * here to reach listeners on the main thread; release removes whatever is still queued.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read both from the bridge thread, by the getters, and from the main thread, by posted calls;
     * release sets it to null.
     */
    private CommonWebViewListener listener;
    private OnAwardListener awardListener;
    /**
     * True by default, so downloads go to an ACTION_VIEW intent.
     */
    private boolean overrideDownload = true;
    /**
     * Set when a finger lifts on the view, and cleared by syncNavigationState or resetNavigation.
     */
    private boolean touched = false;
    /**
     * Snapshot of touched, taken by markUserNavigation.
     */
    private boolean userNavigation = false;
    /**
     * The chooser callback the page is waiting on; handleActivityResult answers it once and clears
     * it.
     */
    private ValueCallback<Uri[]> fileCallback;

    public interface CommonWebViewListener {
        void onTaskConfig(String config);

        void setTaskType(String type, String param);

        void onScrollHeight(String info);

        String getTaskFailFlag();

        AdInfo getAdInfo();

        void onOperationStart();

        void onOperationCancel();

        void onOperationSuccess();

        void markCloseResult();

        void closePage();

        int getPageType();

        void onHrefCount(int count);

        void openAlipayTransfer();

        /** Loads the page's url when nothing is loaded yet, else reloads. */
        void reloadPage();
    }

    /**
     * Its three extra methods reach the listener only when the set listener implements this
     * interface. Otherwise getSessionStatus answers "0" and the other two do nothing.
     */
    public interface WebViewCallback extends CommonWebViewListener {
        String getSessionStatus();

        void onTaskBreak();

        void onPageReload(String currentUrl);
    }

    /**
     * Set apart from CommonWebViewListener through setOnAwardListener, and each call to it has its
     * own default when it is unset.
     */
    public interface OnAwardListener {
        String getAdReportJson(int bookId, int chapterId);

        void onTaskRestart(int offsetX, int offsetY, long momentum);

        void onChapterRead(int bookId, int chapterId, long time, String bookName);

        void onPageMessage(String data);

        void onProgress(String url, float scrollHeight);

        String getFromTaskFlag();

        void onPageMode(String mode);

        void onPageReady();

        void setReportExtra(String token);

        int getRewardStage();

        int getContinueRead();

        int getTaskDialogMode();

        void onCoinChanged();

        void onRewardVideoRequest();

        void showTaskTip();

        void pauseReading();

        void resumeReading();

        void showReaderTaskTip();

        void hideTaskBarIfIdle();

        String getRewardData();

        int getHasCoin();
    }

    public static class CommonWebViewClient extends WebViewClient {
    }

    public static class CommonChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only a CommonWebView inside an activity can take the result; otherwise false tells
            // WebView the chooser was not handled.
            if (!(webView instanceof CommonWebView) || !(webView.getContext() instanceof Activity)) {
                return false;
            }
            ((CommonWebView) webView).fileCallback = filePathCallback;
            ((Activity) webView.getContext()).startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
            // Returning true means the callback is owed exactly one answer, which
            // handleActivityResult gives.
            return true;
        }
    }

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Settings are applied before the interface is added; the page sees "Client" only from its
        // next load on.
        initSettings();
        addJavascriptInterface(this, "Client");
    }

    protected void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        // Any WebViewClient, even this empty one, makes links load in this view instead of going
        // to another app.
        setWebViewClient(new CommonWebViewClient());
        setWebChromeClient(new CommonChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!overrideDownload) {
                    return;
                }
                try {
                    // The url goes to whatever app handles ACTION_VIEW, with
                    // FLAG_ACTIVITY_NEW_TASK because the view's context may not be an activity; if
                    // none handles it, the exception is printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** With false, downloads the page starts are dropped instead of handed to the system. */
    public void setOverrideDownload(boolean overrideDownload) {
        this.overrideDownload = overrideDownload;
    }

    public void setCommonWebViewListener(CommonWebViewListener listener) {
        this.listener = listener;
    }

    public void setOnAwardListener(OnAwardListener awardListener) {
        this.awardListener = awardListener;
    }

    /** Registers the user with the server, then loads url (with none, the listener's page). */
    public void login(final String url, final TaskApi.ResultCallback callback) {
        // The page loads only after a code-0 registration. On failure nothing loads, but the
        // callback still hears the result.
        TaskApi.registerUser(new TaskApi.ResultCallback() {
            @Override
            public boolean onResult(int what, int code, Object data, Object... args) {
                if (code == 0) {
                    if (url != null) {
                        loadUrl(url);
                    } else if (listener != null) {
                        listener.reloadPage();
                    }
                }
                // Returns true when there is no callback, else the callback's own answer.
                return callback == null || callback.onResult(what, code, data, args);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult gives null when the chooser was cancelled, and a null answer tells the
            // page that nothing was picked.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later result with the same code does not answer a finished request.
            fileCallback = null;
        }
    }

    public void release() {
        // Queued calls go first, so none reaches a listener after release; calls already running
        // see null listeners and fall back to their defaults.
        mainHandler.removeCallbacksAndMessages(null);
        removeJavascriptInterface("Client");
        listener = null;
        awardListener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the lift counts, so a tap or the end of a scroll marks a touch; the event still
        // goes on to super.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touched = true;
        }
        return super.dispatchTouchEvent(event);
    }

    /** A load the page starts right after a touch counts as the user's navigation. */
    public void markUserNavigation() {
        // Example: a tap followed by this call gives true, while a load with no touch since the
        // last syncNavigationState gives false.
        userNavigation = touched;
    }

    public boolean isUserNavigation() {
        return userNavigation;
    }

    /** The touch is used up by the load that follows it. */
    public void syncNavigationState() {
        // Clears touched only; userNavigation keeps its value until the next markUserNavigation or
        // resetNavigation.
        touched = false;
    }

    public void resetNavigation() {
        touched = false;
        userNavigation = false;
    }

    public void resetContent() {
        // clearCache(true) also deletes the disk cache, and history is cleared before the current
        // page reloads.
        clearCache(true);
        clearHistory();
        reload();
    }

    @JavascriptInterface
    public int getWebViewEnvironment() {
        // Answers the page with a fixed 1 on every call.
        return 1;
    }

    @JavascriptInterface
    public void hrefNumOnPage(final int count) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onHrefCount(count);
                }
            }
        });
    }

    @JavascriptInterface
    public void onTaskConfig(final String config) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onTaskConfig(config);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTaskType(final String type, final String param) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.setTaskType(type, param);
                }
            }
        });
    }

    @JavascriptInterface
    public void onScrollHeight(final String info) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onScrollHeight(info);
                }
            }
        });
    }

    @JavascriptInterface
    public String getTaskFailFlag() {
        // Getters run on the bridge thread and return straight away; with no listener the page
        // gets "0".
        return listener != null ? listener.getTaskFailFlag() : "0";
    }

    @JavascriptInterface
    public String getAdInfo() {
        AdInfo info = listener != null ? listener.getAdInfo() : null;
        // The AdInfo is serialised to JSON with Gson; no listener or no ad gives an empty string.
        return info != null ? new Gson().toJson(info) : "";
    }

    @JavascriptInterface
    public void onOperationStart() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onOperationStart();
                }
            }
        });
    }

    @JavascriptInterface
    public void onOperationCancel() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onOperationCancel();
                }
            }
        });
    }

    @JavascriptInterface
    public void onOperationSuccess() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onOperationSuccess();
                }
            }
        });
    }

    @JavascriptInterface
    public void markCloseResult() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.markCloseResult();
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.closePage();
                }
            }
        });
    }

    @JavascriptInterface
    public int getPageType() {
        // No listener gives 0.
        return listener != null ? listener.getPageType() : 0;
    }

    @JavascriptInterface
    public void openAlipayTransfer() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.openAlipayTransfer();
                }
            }
        });
    }

    @JavascriptInterface
    public String getSessionStatus() {
        // Needs a WebViewCallback listener; any other listener, or none, gives "0".
        return listener instanceof WebViewCallback ? ((WebViewCallback) listener).getSessionStatus() : "0";
    }

    @JavascriptInterface
    public void onTaskBreak() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener instanceof WebViewCallback) {
                    ((WebViewCallback) listener).onTaskBreak();
                }
            }
        });
    }

    @JavascriptInterface
    public void onPageReload(final String currentUrl) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener instanceof WebViewCallback) {
                    ((WebViewCallback) listener).onPageReload(currentUrl);
                }
            }
        });
    }

    @JavascriptInterface
    public String getAdReportJson(int bookId, int chapterId) {
        // No award listener gives an empty string.
        return awardListener != null ? awardListener.getAdReportJson(bookId, chapterId) : "";
    }

    @JavascriptInterface
    public void onTaskRestart(final int offsetX, final int offsetY, final long momentum) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onTaskRestart(offsetX, offsetY, momentum);
                }
            }
        });
    }

    @JavascriptInterface
    public void onChapterRead(final int bookId, final int chapterId, final long time, final String bookName) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onChapterRead(bookId, chapterId, time, bookName);
                }
            }
        });
    }

    @JavascriptInterface
    public void onPageMessage(final String data) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onPageMessage(data);
                }
            }
        });
    }

    @JavascriptInterface
    public void onProgress(final String url, final float scrollHeight) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onProgress(url, scrollHeight);
                }
            }
        });
    }

    @JavascriptInterface
    public String getFromTaskFlag() {
        // No award listener gives "0".
        return awardListener != null ? awardListener.getFromTaskFlag() : "0";
    }

    @JavascriptInterface
    public void onPageMode(final String mode) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onPageMode(mode);
                }
            }
        });
    }

    @JavascriptInterface
    public void onPageReady() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onPageReady();
                }
            }
        });
    }

    @JavascriptInterface
    public void setReportExtra(final String token) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.setReportExtra(token);
                }
            }
        });
    }

    @JavascriptInterface
    public int getRewardStage() {
        // No award listener gives 1.
        return awardListener != null ? awardListener.getRewardStage() : 1;
    }

    @JavascriptInterface
    public int getContinueRead() {
        // No award listener gives 1, as getRewardStage does.
        return awardListener != null ? awardListener.getContinueRead() : 1;
    }

    @JavascriptInterface
    public int getTaskDialogMode() {
        // No award listener gives 0.
        return awardListener != null ? awardListener.getTaskDialogMode() : 0;
    }

    @JavascriptInterface
    public void onCoinChanged() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onCoinChanged();
                }
            }
        });
    }

    @JavascriptInterface
    public void onRewardVideoRequest() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.onRewardVideoRequest();
                }
            }
        });
    }

    @JavascriptInterface
    public void showTaskTip() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.showTaskTip();
                }
            }
        });
    }

    @JavascriptInterface
    public void pauseReading() {
        // Posted like the other void calls, so the pause reaches the listener only after this call
        // has returned to the page.
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.pauseReading();
                }
            }
        });
    }

    @JavascriptInterface
    public void resumeReading() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.resumeReading();
                }
            }
        });
    }

    @JavascriptInterface
    public void showReaderTaskTip() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.showReaderTaskTip();
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTaskBarIfIdle() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (awardListener != null) {
                    awardListener.hideTaskBarIfIdle();
                }
            }
        });
    }

    @JavascriptInterface
    public String getRewardData() {
        // No award listener gives an empty string.
        return awardListener != null ? awardListener.getRewardData() : "";
    }

    @JavascriptInterface
    public int getHasCoin() {
        // No award listener gives -1, the only negative default among the getters.
        return awardListener != null ? awardListener.getHasCoin() : -1;
    }
}
