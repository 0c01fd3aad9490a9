// Stand-in for the Mintegral banner listener.
package com.mintegral.msdk.out;

public interface a_2 {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(String errorCode);

    /** Impression. */
    void b();

    /** Click. */
    void c();

    /** Left the app after a click (not raised by the stand-in). */
    void d();

    /** Opened full screen (not raised by the stand-in). */
    void e();

    /** Closed full screen (not raised by the stand-in). */
    void f();

    /** Closed by its close button. */
    void g();
}
