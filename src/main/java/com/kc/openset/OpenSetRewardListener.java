package com.kc.openset;

/**
 * 激励视频对外回调
 */
public interface OpenSetRewardListener {
    /**
     * 展示
     */
    void onShow();

    /**
     * 视频开始播放
     */
    void onVideoStart();

    /**
     * 加载完成，可调用OpenSetRewardVideo.getInstance().show(activity)展示
     */
    void onLoad();

    /**
     * 点击
     */
    void onClick();

    /**
     * 关闭
     *
     * @param token 奖励token
     */
    void onClose(String token);

    /**
     * 视频播放完成
     *
     * @param token 奖励token
     */
    void onVideoEnd(String token);

    /**
     * 所有平台都失败
     */
    void onError(String code, String message);
}
