// Stand-in for the Mintegral SDK's factory of its main object.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class g {
    private static MIntegralSDK sdk;

    public static MIntegralSDK a() {
        if (sdk == null) {
            sdk = new MIntegralSDK();
        }
        return sdk;
    }
}
