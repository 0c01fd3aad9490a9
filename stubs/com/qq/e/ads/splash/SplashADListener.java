// Stand-in for the GDT ad SDK (com.qq.e): the splash ad's listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADExposure();

    void onADDismissed();

    void onNoAD(AdError error);
}
