/*
 * Follows one WeChat login round trip, from the game's request to the script that answers it. The
 * login helper clears the recorded scripts, sends the request, opens the WXEntryActivity that the
 * request started, and returns the script sent under window.WxMrg. Because of the clear, each call
 * sees only its own result.
 */
package com.gardeno.xjfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardeno.xjfactory.wxapi.WXEntryActivity;
import com.gardeno.xjfactory.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat login from the game: request, entry activity, broadcast, XjReceiver, game script. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    private String login(AppActivity activity) throws Exception {
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        WxApiManager.sendLoginRequest();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), request.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
        // The entry activity finishes as soon as it is set up, and the result reaches the game
        // without it.
        assertTrue(entry.isFinishing());
        return Game.script("window.WxMrg.");
    }

    @Test
    public void refusedLoginHandsAnEmptyCodeAndAGrantedOneItsCode() throws Exception {
        AppActivity activity = Game.start();
        // With no queued answer the auth is refused, and the game gets an empty code.
        assertEquals("window.WxMrg.LoginResult(\"\")", login(activity));

        // answerNextAuth queues a granted reply with this code for the next request only.
        WXAPIFactory.answerNextAuth(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        assertEquals("window.WxMrg.LoginResult(\"auth-code-1\")", login(activity));
    }
}
