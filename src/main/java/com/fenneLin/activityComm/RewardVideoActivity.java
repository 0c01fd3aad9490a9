package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.fenneLin.database.AppConfig;
import com.fenneLin.database.LoginState;
import com.fenneLin.views.VideoWebView;

/**
 * The reward video RewardUtils.showRewardVideo opens: a VideoWebView on the "reward_video_url"
 * setting (else the server's /video page). It answers RESULT_OK with "complete" (the video
 * played), "click" (its ad was clicked), "adId", "source" (the page) and the given "taskMode" and
 * "report".
 */
public class RewardVideoActivity extends Activity {

    private String source;
    private String adId = "";
    private boolean played = false;
    private boolean clicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = AppConfig.getString("reward_video_url", LoginState.getBaseUrl() + "/video");
        VideoWebView webView = new VideoWebView(this) {
            @Override
            @JavascriptInterface
            public void onPlay() {
                super.onPlay();
                played = true;
            }

            @Override
            @JavascriptInterface
            public void onVideoClick(String id, String url) {
                adId = id;
                clicked = true;
                super.onVideoClick(id, url);
            }
        };
        setContentView(webView);
        webView.loadUrl(source);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("suppressExit", false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("complete", played);
        data.putExtra("click", clicked);
        data.putExtra("adId", adId);
        data.putExtra("source", source);
        data.putExtra("taskMode", getIntent().getBooleanExtra("taskMode", false));
        data.putExtra("report", getIntent().getBooleanExtra("report", false));
        setResult(RESULT_OK, data);
        super.finish();
    }
}
