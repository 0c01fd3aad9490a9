package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenneLin.adMgr.TouchSimulator;
import com.fenneLin.utils.DrawableUtils;

public class VideoWebView extends CommonWebView {

    private boolean playing = false;

    public VideoWebView(Context context) {
        super(context);
        configureSettings();
    }

    private void configureSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(true);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(true);

        setWebViewClient(new CommonWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    public void skipVideo() {
        loadUrl("javascript:if(window.skip){window.skip()}");
    }

    @JavascriptInterface
    public int getCoveredStatusBarHeight() {
        return 10;
    }

    @JavascriptInterface
    public boolean isWifi() {
        return DrawableUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    @JavascriptInterface
    public void onPlay() {
        playing = true;
    }

    @JavascriptInterface
    public void onReadyPlay() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    TouchSimulator.simulateClick(VideoWebView.this, getWidth() / 2, getHeight() / 2);
                }
            }
        });
    }

    @JavascriptInterface
    public void onVideoClick(final String adId, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdWebView.handleAdClick(getContext(), adId, url, 0, 0, 0, 0, false, null);
            }
        });
    }

    @JavascriptInterface
    public void onVideoSkip() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) getContext()).finish();
            }
        }, 500L);
    }
}
