package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.utils.RewardUtils;
import com.fenneLin.utils.StringUtils;
import com.fenneLin.views.TaskProgressBar;

/**
 * The reward page RewardUtils.launchTask opens: hosts a RewardWebFragment (which takes the next
 * ad task itself) with its task bar and a title bar it drives, as SurveyWebView does.
 */
public class RewardTaskActivity extends FragmentActivity implements RewardWebFragment.RewardWebListener {

    private RewardWebFragment fragment;
    private TextView titleView;
    private View closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_task_activity);
        titleView = findViewById(R.id.ym_title_tv);
        closeView = findViewById(R.id.ym_close_tv);
        fragment = new RewardWebFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        fragment.setProgressBar(findViewById(R.id.ym_progressBar_ll));
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.ym_fragment_fl, fragment).commit();
        findViewById(R.id.ym_back_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fragment.requestClose(false, true);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fragment.requestClose(true, false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHeightChanged(int height) {
        // The title bar stays as it is while the page scrolls.
    }

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    @Override
    public void onPageLoaded(boolean canBack, String title) {
        closeView.setVisibility(canBack ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onUrlReported(String url) {
        if (StringUtils.isNotEmpty(url)) {
            RewardUtils.showToast(url);
        }
    }

    @Override
    public void onBackModeChanged(int mode) {
        closeView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    /** 1: the task's own site; 0: an ad's site, where the title bar shows no page title. */
    @Override
    public void onBarModeChanged(int mode) {
        titleView.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
