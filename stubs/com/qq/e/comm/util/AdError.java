// Stand-in for the GDT ad SDK (com.qq.e): an ad error (code and message), and the switch that makes
// the next load of any GDT ad fail.
package com.qq.e.comm.util;

import standin.NextLoadFailure;

public class AdError {
    private static final NextLoadFailure failure = new NextLoadFailure();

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
    public static void failNextLoad(int code, String msg) {
        failure.arm(code, msg);
    }

    /** The failure set by failNextLoad, once, or null; the ads call it when a load answers. */
    public static AdError takeNextLoadFailure() {
        return failure.take() ? new AdError(failure.code, failure.message) : null;
    }
}
