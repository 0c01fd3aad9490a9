/*
 * Stand-in for FileDownloader's download listener (shrunk name i): every call arrives on the main
 * looper. The replacement calls connected, progress, then completed, or error.
 */
package com.liulishuo.filedownloader;

public abstract class i {
    /** Completed: the file is at the task's path. */
    protected abstract void c(a_2 task);

    /** Error: nothing was written at the task's path. */
    protected abstract void a(a_2 task, Throwable e);

    /** Connected. */
    protected void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    /** Progress. */
    protected void c(a_2 task, int soFarBytes, int totalBytes) {
    }

    /** Pending (not called by the replacement). */
    protected void a(a_2 task, int soFarBytes, int totalBytes) {
    }

    /** Paused (not called by the replacement). */
    protected void b(a_2 task, int soFarBytes, int totalBytes) {
    }

    /** Block complete (not called by the replacement). */
    protected void b(a_2 task) {
    }

    /** Warn (not called by the replacement). */
    protected void d(a_2 task) {
    }

    /** Retry (not called by the replacement). */
    protected void a(a_2 task, Throwable e, int retryingTimes, int soFarBytes) {
    }
}
