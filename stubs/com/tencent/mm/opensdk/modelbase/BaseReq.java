/*
 * Stand-in for the WeChat open SDK's request base class: the fields and type the project reads.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
