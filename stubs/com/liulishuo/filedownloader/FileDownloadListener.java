/*
 * Replacement for FileDownloader's download listener (see FileDownloader): every call arrives on the
 * main looper. The replacement calls connected, progress, then completed, or error.
 */
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {
    /** Completed: the file is at the task's path. */
    protected abstract void completed(BaseDownloadTask task);

    /** Error: nothing was written at the task's path. */
    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** Connected. */
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    /** Progress. */
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Pending (not called by the replacement). */
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Paused (not called by the replacement). */
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Block complete (not called by the replacement). */
    protected void blockComplete(BaseDownloadTask task) {
    }

    /** Warn (not called by the replacement). */
    protected void warn(BaseDownloadTask task) {
    }

    /** Retry (not called by the replacement). */
    protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
    }
}
