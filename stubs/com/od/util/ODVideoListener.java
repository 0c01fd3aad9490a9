// Stand-in for the OpenDsp SDK's listener of reward and full-screen videos.
package com.od.util;

public interface ODVideoListener {
    void onLoad();

    void onShow();

    void onClick();

    void onVideoEnd();

    void onVideoSkip();

    void onClose();

    void onNo(int code, String msg);
}
