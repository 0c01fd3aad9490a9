// Stand-in for the Mintegral splash show listener.
package com.mintegral.msdk.out;

public interface m {
    /** Shown. */
    void a(int type);

    /** Show failed. */
    void a(String errorCode);

    /** Loaded for a later show (the stand-in loads and shows in one step and does not raise it). */
    void a();

    /** Closed, by its skip control or at the end of its countdown. */
    void b();

    /** Countdown tick, milliseconds left (not raised by the stand-in). */
    void a(long millisLeft);
}
