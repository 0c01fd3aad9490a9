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
 * The task page: hosts a TaskWebFragment with the intent's extras as its arguments ("url",
 * "title", "opennew", "taskType", "fromTask", "adPage"), its task bar, and a title bar that the
 * fragment drives. The back key and the results of activities started here go to the fragment.
 */
public class SurveyWebView extends FragmentActivity implements TaskWebFragment.TaskWebCallback {

    private TaskWebFragment fragment;
    private TextView titleView;
    private View backView;
    private View closeView;
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_task_activity);
        titleView = findViewById(R.id.ym_title_tv);
        backView = findViewById(R.id.ym_back_tv);
        closeView = findViewById(R.id.ym_close_tv);
        fragment = new TaskWebFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        fragment.setTaskBar(findViewById(R.id.ym_progressBar_ll));
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.ym_fragment_fl, fragment).commit();
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mode == 2) {
                    fragment.goBackToHost();
                } else {
                    fragment.goBackOrFinish(false);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fragment.goBackOrFinish(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return fragment.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the fragment's own requests reach it through the fragment manager.
        if ((requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setScrollHeight(int height) {
        // The title bar stays as it is while the page scrolls.
    }

    @Override
    public void setTitle(String string) {
        titleView.setText(string);
    }

    @Override
    public void setBackEnabled(boolean bool) {
        backView.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updatePageInfo(boolean canGoBack, String pageTitle) {
        closeView.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
    }

    @Override
    public void onRewardReported(String result) {
        if (StringUtils.isNotEmpty(result)) {
            RewardUtils.showToast(result);
        }
    }

    @Override
    public void setNavState(int state) {
        closeView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    /** 1: the task's own site, back goes back; 2: an ad's site, back returns to the task's site. */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}
