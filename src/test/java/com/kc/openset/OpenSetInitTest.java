package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.kc.openset.adapter.MintegralAdapter;
import com.kc.openset.adapter.SigmobAdapter;
import com.kc.openset.sdk.AdManager;
import com.kc.openset.util.Logger;
import com.lechuan.midunovel.view.FoxSDK;
import com.mintegral.msdk.MIntegralSDK;
import com.od.OpenDsp;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenSetInitTest {

    @Test
    public void initStartsTheConfiguredPlatforms() {
        Application app = RuntimeEnvironment.getApplication();
        OpenSetInit.getInstance().setDebug(true);
        OpenSetInit.getInstance().init(app, "app_key_1");

        assertTrue(Logger.isDebug());
        assertEquals("app_key_1", OpenDsp.appKey);
        assertTrue(OpenDsp.debug);
        assertEquals("mtg_app_1", MIntegralSDK.config.get("appId"));
        assertEquals("sig_key_1", WindAds.sharedAds().options.appKey);
        assertEquals("fox_secret_1", FoxSDK.appSecret);
    }

    @Test
    public void fileProviderChecksPassOnlyForDeclaredAuthorities() {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "a.apk");
        assertTrue(AdManager.getInstance().checkFileProvider(app, file));
        assertTrue(MintegralAdapter.getInstance().checkFileProvider(app, file));
        assertTrue(SigmobAdapter.getInstance().isFileProviderConfigured(app, file));

        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        assertFalse(AdManager.getInstance().checkFileProvider(other, file));
        assertFalse(MintegralAdapter.getInstance().checkFileProvider(other, file));
        assertFalse(SigmobAdapter.getInstance().isFileProviderConfigured(other, file));
    }
}
