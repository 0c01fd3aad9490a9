// Stand-in for the OpenDsp SDK's listener of splash, banner and insert ads.
package com.od.util;

public interface ODListener {
    void onShow();

    void onClick();

    void onClose();

    /** No ad: the load failed. */
    void onNo(int code, String msg);
}
