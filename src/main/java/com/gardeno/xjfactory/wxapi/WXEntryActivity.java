/*
 * Activity that receives callbacks from the WeChat app through the open SDK. It uses the IWXAPI
 * held by WxApiManager, so registerWx must have run earlier or getWxApi returns null. Requests
 * coming from WeChat close the activity at once. For a login response, it broadcasts the auth
 * code, or an empty string on any error, directly to AppActivity's nested XjReceiver. The activity
 * then finishes.
 */
package com.gardeno.xjfactory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static IWXAPI wxApi;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only prints the result code; no result is acted on.
        System.out.println("------------------Activity CreateOver-----------" + resultCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("WXEntryActivity", "WXEntryActivity onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wxApi = WxApiManager.getInstance().getWxApi();
        // handleIntent dispatches the WeChat payload to onReq or onResp on this handler.
        wxApi.handleIntent(this.getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes getIntent return the newest one when this instance is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("xjFactory", "onReq");
        // Every request type falls to default and closes the activity.
        switch (req.getType()) {
            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("xjFactory", ": onResp 返回消息收到");
        Log.i("xjFactory", "rsp " + "type=" + resp.getType());
        Log.i("xjFactory", "rsp " + "class=" + resp.getClass());
        Log.i("xjFactory", "rsp " + "errstr=" + resp.errStr);
        Log.i("xjFactory", "rsp " + "errCode=" + resp.errCode);
        Log.i("xjFactory", "rsp " + "transaction=" + resp.transaction);
        Log.i("xjFactory", "rsp " + "openId=" + resp.openId);
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent();
            intent.setAction("com.gardeno.xjfactory.wx.receiver");
            // An explicit class name sends the broadcast only to the nested receiver in this app.
            intent.setClassName(this, "com.gardeno.xjfactory.AppActivity$XjReceiver");
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                Log.i("xjFactory", "rsp code = " + code);
                intent.putExtra("wxAuthCode", code);
            } else {
                // Any error code, including a user cancel, yields an empty code, which the
                // receiver sees as failure.
                intent.putExtra("wxAuthCode", "");
            }
            Log.e("xjFactory", "发送广播");
            sendBroadcast(intent);
        }
        // Every response finishes the activity, whether or not it was a login response.
        finish();
    }
}
