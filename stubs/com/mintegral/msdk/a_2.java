// Stand-in for the Mintegral SDK's key constants.
package com.mintegral.msdk;

public class a_2 {
    /** Key of the placement id in an interstitial's settings. */
    public static final String B = "placement_id";
}
