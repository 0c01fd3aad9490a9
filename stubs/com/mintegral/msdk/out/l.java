// Stand-in for the Mintegral splash load listener.
package com.mintegral.msdk.out;

public interface l {
    /** Loaded. */
    void a(int reqType);

    /** Load failed. */
    void a(String errorCode, int reqType);
}
