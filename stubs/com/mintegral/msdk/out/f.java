// Stand-in for the Mintegral interstitial listener.
package com.mintegral.msdk.out;

public interface f {
    /** Shown. */
    void a();

    /** Show failed. */
    void a(String errorCode);

    /** Loaded. */
    void b();

    /** Load failed. */
    void b(String errorCode);

    /** Click. */
    void c();

    /** Closed. */
    void d();
}
