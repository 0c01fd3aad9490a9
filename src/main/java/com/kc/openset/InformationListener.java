/*
 * Callbacks for feed ads: a batch of loaded views, then show, click and close for each view.
 */
package com.kc.openset;

import android.view.View;

import java.util.List;

/**
 * 信息流广告回调
 */
public interface InformationListener {
    void onLoad(List<View> list);

    void onShow(View view);

    void onClick(View view);

    void onClose(View view);
}
