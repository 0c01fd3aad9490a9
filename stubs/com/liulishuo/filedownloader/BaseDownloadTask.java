/*
 * Replacement for FileDownloader's download task (see FileDownloader): it downloads with
 * HttpURLConnection on its own thread into a temporary file, renames it to the path when complete
 * and calls the listener on the main looper.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseDownloadTask {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String url;
    private String path;
    private FileDownloadListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** Where the file goes. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download; returns the task id. */
    public int start() {
        final int id = IDS.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                // Only HTTP 200 is accepted here, so a 206 partial response ends in error; the
                // library can resume an unfinished download with a range request and accepts the
                // 206 that answers it.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                final int total = connection.getContentLength();
                final String etag = connection.getHeaderField("ETag");
                // The stub always reports a fresh start, with isContinue false and soFarBytes 0,
                // because it never resumes; the library reports isContinue true and the bytes
                // already held when it continues a partial download.
                main.post(() -> listener.connected(this, etag, false, 0, total));
                File file = new File(path);
                File part = new File(path + ".part");
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16384];
                    int soFar = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        soFar += n;
                        final int done = soFar;
                        main.post(() -> listener.progress(this, done, total));
                    }
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot move " + part + " to " + file);
                }
                main.post(() -> listener.completed(this));
            } catch (IOException e) {
                main.post(() -> listener.error(this, e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "download-" + id).start();
        return id;
    }
}
