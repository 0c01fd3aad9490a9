/*
 * Passed by the banner and interstitial entry points down to each platform call, which reports
 * show, click and close through it.
 */
package com.kc.openset;

/**
 * 开屏、banner、插屏广告的对外回调
 */
public interface OSETListener {
    /**
     * 所有平台都失败时回调
     */
    void onError(String code, String message);

    void onShow();

    void onClick();

    void onClose();
}
