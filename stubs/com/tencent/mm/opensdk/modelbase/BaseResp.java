/*
 * Stand-in for the WeChat open SDK's response base class: the fields, type and error codes the
 * project reads.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public interface ErrCode {
        /**
         * The open SDK defines more codes, such as ERR_USER_CANCEL.
         */
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -4;
    }
}
