// Stand-in for the GDT ad SDK (com.qq.e): an ad error (code and message), and the switch that makes
// the next load of any GDT ad fail.
package com.qq.e.comm.util;

public class AdError {
    private static AdError nextLoadFailure;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + errorCode + ", msg=" + errorMsg + "}";
    }

    /** Makes the next load of any GDT ad fail with this code and message (tests and runs only). */
    public static synchronized void failNextLoad(int code, String msg) {
        nextLoadFailure = new AdError(code, msg);
    }

    /** The failure set by failNextLoad, once, or null; the ads call it when a load answers. */
    public static synchronized AdError takeNextLoadFailure() {
        AdError error = nextLoadFailure;
        nextLoadFailure = null;
        return error;
    }
}
