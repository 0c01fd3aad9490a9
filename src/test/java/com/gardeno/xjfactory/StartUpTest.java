/*
 * Checks start-up in two stages. First, the SDK set-up the application has done before any
 * activity runs is read back from static fields on the SDK classes. Second, the launcher's
 * OpenSetSplashActivity must start AppActivity and finish itself however its splash ends: on a
 * close click, when no platform has an ad, at the end of Fox's countdown, or on return from a
 * clicked ad. The failure tests queue failNextLoad on platforms in the order the splash tries
 * them, which steers it to a later platform or to none.
 */
package com.gardeno.xjfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gardeno.xjfactory.OpenSetAPI.OpenSetSplashActivity;
import com.kc.openset.util.Logger;
import com.lechuan.midunovel.view.FoxSDK;
import com.lechuan.midunovel.view.holder.FoxNativeSplashHolder;
import com.mintegral.msdk.MIntegralSDK;
import com.od.OpenDsp;
import com.sigmob.windad.WindAds;
import com.umeng.commonsdk.UMConfigure;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Start-up: the application's SDK set-up, then the launcher's splash handing over to the game. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Builds the splash from the package's launch intent and lets posted ad work run. The
     * controller is returned so that a test can drive pause and resume itself.
     */
    private ActivityController<OpenSetSplashActivity> splash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gardeno.xjfactory");
        ActivityController<OpenSetSplashActivity> controller =
                Robolectric.buildActivity(OpenSetSplashActivity.class, launch).setup();
        Game.idle();
        return controller;
    }

    /**
     * The game counts as started only when the splash has asked for AppActivity and is also
     * finishing, so the splash does not stay behind the game.
     */
    private static void assertGameStarted(OpenSetSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationInitialisesOpenSetShareTraceUmengAndJPush() {
        Application app = RuntimeEnvironment.getApplication();
        // Each SDK is checked through a field its class exposes: debug logging is on, the
        // application context has reached the Mintegral, ShareTrace and JPush classes, and the
        // Umeng key is set with event processing enabled.
        assertTrue(Logger.isDebug());
        assertSame(app, MIntegralSDK.context);
        assertSame(app, cn.net.shoot.sharetracesdk.c_2.application);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey);
        assertTrue(UMConfigure.processEvent);
        assertSame(app, JPushInterface.context);
    }

    @Test
    public void splashOpensTheGameWhenTheAdCloses() {
        OpenSetSplashActivity splash = splash().get();
        // Nothing is started while the ad is up; only the close click hands over to the game.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Game.text(splash.getWindow().getDecorView(), "close").performClick();
        assertGameStarted(splash);
    }

    @Test
    public void splashOpensTheGameWhenNoPlatformHasAnAd() {
        // Every platform's next load fails, so the splash runs out of ads and must go straight to
        // the game with no click.
        OpenDsp.failNextLoad(1, "no ad");
        MIntegralSDK.failNextLoad(2, "no ad");
        WindAds.failNextLoad(3, "no ad");
        FoxSDK.failNextLoad(4, "no ad");
        assertGameStarted(splash().get());
    }

    @Test
    public void splashOpensTheGameWhenFoxsAdCloses() {
        // Only Fox is left with an ad. The splash hands over when Fox's countdown ends, which the
        // test brings about by advancing the main looper by COUNTDOWN_MS.
        OpenDsp.failNextLoad(1, "no ad");
        MIntegralSDK.failNextLoad(2, "no ad");
        WindAds.failNextLoad(3, "no ad");
        OpenSetSplashActivity splash = splash().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FoxNativeSplashHolder.COUNTDOWN_MS));
        assertGameStarted(splash);
    }

    @Test
    public void splashOpensTheGameOnReturnFromAClickedAd() {
        ActivityController<OpenSetSplashActivity> controller = splash();
        OpenSetSplashActivity splash = controller.get();
        ((View) Game.text(splash.getWindow().getDecorView(), "AD").getParent()).performClick();
        // Pausing and resuming is how a return from the clicked ad looks to the splash, and the
        // resume is what starts the game.
        controller.pause().resume();
        assertGameStarted(splash);
    }
}
