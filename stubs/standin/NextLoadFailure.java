// Shared by the ad SDK stand-ins: the switch on an SDK's main class that makes its next load fail with a code
// and message. failNextLoad arms it (tests and runs only); the load in hand takes it, once.
package standin;

public final class NextLoadFailure {
    private boolean armed;
    public int code;
    public String message;

    public synchronized void arm(int code, String message) {
        armed = true;
        this.code = code;
        this.message = message;
    }

    /** True once after arm: the load in hand fails with code and message. */
    public synchronized boolean take() {
        boolean fail = armed;
        armed = false;
        return fail;
    }
}
