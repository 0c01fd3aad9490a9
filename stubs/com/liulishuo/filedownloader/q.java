/*
 * Stand-in for FileDownloader's entry class (shrunk name q): a small working replacement.
 * q.a().a(url).a(path).a(listener).c() downloads url into path (see a_2).
 */
package com.liulishuo.filedownloader;

public class q {
    private static final q INSTANCE = new q();

    public static q a() {
        return INSTANCE;
    }

    /** A new download task for the url. */
    public a_2 a(String url) {
        return new a_2(url);
    }
}
