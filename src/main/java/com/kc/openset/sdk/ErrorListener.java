/*
 * Called once per failed platform; it carries no detail, only that the attempt ended.
 */
package com.kc.openset.sdk;

/**
 * 平台失败回调，入口类收到后尝试下一个平台
 */
public interface ErrorListener {
    void onError();
}
