// Stand-in for the Sigmob ad SDK's main class: start with options and the switch that makes the next load fail.
package com.sigmob.windad;

import android.content.Context;

import standin.NextLoadFailure;

public class WindAds {
    private static WindAds ads;
    public Context context;
    public WindAdOptions options;

    private static final NextLoadFailure failure = new NextLoadFailure();

    public static WindAds sharedAds() {
        if (ads == null) {
            ads = new WindAds();
        }
        return ads;
    }

    public boolean startWithOptions(Context ctx, WindAdOptions windAdOptions) {
        context = ctx.getApplicationContext();
        options = windAdOptions;
        return true;
    }

    /** Makes the next load of any Sigmob ad fail with this code and message (tests and runs only). */
    public static void failNextLoad(int code, String message) {
        failure.arm(code, message);
    }

    /** The failure for the load in hand, once, or null. */
    public static WindAdError takeFailure() {
        return failure.take() ? new WindAdError(failure.code, failure.message) : null;
    }
}
