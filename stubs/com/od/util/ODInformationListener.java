// Stand-in for the OpenDsp SDK's feed listener.
package com.od.util;

import android.view.View;

import java.util.List;

public interface ODInformationListener {
    void loadSuccess(List<View> list);

    void onShow(View view);

    void onClick(View view);

    void onClose(View view);

    void onVideoPlayError(View view, String code, String msg);

    void onError(String code, String msg);
}
