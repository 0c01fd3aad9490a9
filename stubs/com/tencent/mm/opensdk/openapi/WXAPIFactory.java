/*
 * Stand-in for the WeChat open SDK's client factory. The client plays an installed WeChat whose
 * user refuses sign-in: sendReq(SendAuth.Req) starts <package>.wxapi.WXEntryActivity, and
 * handleIntent there hands a SendAuth.Resp with ERR_AUTH_DENIED to onResp. answerNextAuth sets
 * the next answer instead (e.g. ERR_OK with a code); it is used once.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxstandin_errCode";
    private static final String EXTRA_CODE = "wxstandin_code";

    private static int nextErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
    private static String nextCode;

    public static void answerNextAuth(int errCode, String code) {
        nextErrCode = errCode;
        nextCode = code;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, unlike the open SDK, which checks whether WeChat is
                // installed.
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                // Rather than handing the request to WeChat as the open SDK does, this opens the
                // app's own WXEntryActivity with the canned answer.
                Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, nextErrCode)
                        .putExtra(EXTRA_CODE, nextCode);
                nextErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                nextCode = null;
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null : "auth denied";
                resp.code = resp.errCode == BaseResp.ErrCode.ERR_OK ? intent.getStringExtra(EXTRA_CODE) : null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
