// Stand-in for the Fox SDK's factory of native ad holders.
package com.lechuan.midunovel.view.holder;

public class FoxNativeAdHelper {
    public static FoxNativeSplashHolder getNativeSplashHolder() {
        return new FoxNativeSplashHolder();
    }
}
