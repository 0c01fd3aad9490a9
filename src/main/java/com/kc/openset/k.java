package com.kc.openset;

/**
 * 激励视频对外回调
 */
public interface k {
    /**
     * 展示
     */
    void a();

    /**
     * 视频开始播放
     */
    void b();

    /**
     * 加载完成，可调用f.a().a(activity)展示
     */
    void c();

    /**
     * 点击
     */
    void d();

    /**
     * 关闭
     *
     * @param token 奖励token
     */
    void a(String token);

    /**
     * 视频播放完成
     *
     * @param token 奖励token
     */
    void b(String token);

    /**
     * 所有平台都失败
     */
    void a(String code, String message);
}
