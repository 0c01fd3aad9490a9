/*
 * onClose and onVideoEnd both carry a token string, so a caller can match a finished video to its
 * close.
 */
package com.kc.openset;

/**
 * 激励视频、全屏视频广告的内部回调，由入口类转给对外的OpenSetRewardListener
 */
public interface VideoListener {
    void onShow();

    void onVideoStart();

    void onClick();

    /**
     * @param token 奖励token，全屏视频为空字符串
     */
    void onClose(String token);

    void onVideoEnd(String token);

    /**
     * 加载完成（只在加载模式下回调）
     */
    void onLoad();
}
