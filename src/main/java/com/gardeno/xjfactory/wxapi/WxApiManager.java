/*
 * Lazy singleton holding one static IWXAPI for WeChat calls. registerWx creates and registers the
 * API for an app id. getWxApi and sendLoginRequest only work after that call.
 */
package com.gardeno.xjfactory.wxapi;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiManager {

    private static WxApiManager instance;
    private static IWXAPI wxApi;


    private WxApiManager() {

    }

    public static WxApiManager getInstance() {
        if (instance == null) {
            instance = new WxApiManager();
        }
        return instance;
    }

    /**
     * Asks WeChat for authorization with the userinfo scope; the answer arrives in
     * WXEntryActivity.onResp.
     */
    public static void sendLoginRequest() {
        Log.i("xjFactory", "WeChatLogin");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    public IWXAPI registerWx(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId);
        // A missing WeChat app only shows a toast; registration still goes ahead.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "wx not install", Toast.LENGTH_SHORT).show();
        }
        wxApi.registerApp(appId);
        Log.i("xjFactory", "RegToWx: " + appId);
        return wxApi;
    }


    public IWXAPI getWxApi() {
        return wxApi;
    }
}
