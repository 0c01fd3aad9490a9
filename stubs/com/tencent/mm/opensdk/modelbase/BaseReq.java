/*
 * Stand-in for the WeChat open SDK's request base class: the type the project reads.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
