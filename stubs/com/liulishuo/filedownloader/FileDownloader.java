/*
 * Replacement for FileDownloader's entry class: the served library hands each download to its own
 * download service, which the Robolectric host never starts, so this small working replacement keeps
 * its names. FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()
 * downloads url into path (see BaseDownloadTask).
 */
package com.liulishuo.filedownloader;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    /** A new download task for the url. */
    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
