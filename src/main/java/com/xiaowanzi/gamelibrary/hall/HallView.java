/*
 * Builds the page from hall_view, turns on JavaScript, DOM storage and file access, and exposes a
 * HallBridge to the page's scripts as the HallBridge object. open loads index.html from the game
 * dir when it exists; otherwise fetch downloads the zip into the cache, unzips it into the dir for
 * the new version, records that version and loads the page. The bridge gets this view as its page
 * callback and owns the music player that onPause and onResume drive. release shuts down the
 * bridge first and then the WebView.
 */
package com.xiaowanzi.gamelibrary.hall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardeno.xjfactory.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.xiaowanzi.gamelibrary.GameManager;
import com.xiaowanzi.gamelibrary.api.GameEnvironment;
import com.xiaowanzi.gamelibrary.api.PageCallback;
import com.xiaowanzi.gamelibrary.config.GameSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ad.HallBridge;

/**
 * Shows one page (the hall, game id 0, or a game) from its unpacked zip: a WebView with the
 * HallBridge JS interface, the banner container, the loading overlay for ads and the waiting view
 * that covers the page until it calls closeWaitting. A zip is unpacked into the game dir of its
 * version, files/games/game_&lt;id&gt;_&lt;version&gt;.
 */
public class HallView extends RelativeLayout implements GameSettings, PageCallback, GameEnvironment {
    private final Activity activity;
    private final int gameId;
    /**
     * Not final: a finished fetch moves it to the new version, which changes what getGameDir
     * returns.
     */
    private int version;
    private boolean musicPlaying;
    private final WebView webView;
    private final FrameLayout bannerContainer;
    private final TextView loadingView;
    private final TextView waitingView;
    private final HallBridge bridge;

    public HallView(Activity activity, int gameId, int version) {
        super(activity);
        this.activity = activity;
        this.gameId = gameId;
        this.version = version;
        inflate(activity, R.layout.hall_view, this);
        webView = findViewById(R.id.hall_web);
        bannerContainer = findViewById(R.id.hall_banner);
        loadingView = findViewById(R.id.hall_loading);
        waitingView = findViewById(R.id.hall_waiting);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Made after the views are found, because the bridge is given the WebView and the banner
        // container.
        bridge = new HallBridge(activity, webView, bannerContainer, this);
        webView.addJavascriptInterface(bridge, "HallBridge");
    }

    /**
     * Loads index.html of the game dir, first fetching and unpacking zipUrl when it is not there.
     */
    public void open(String zipUrl) {
        // Only index.html is checked, so a version that is already unpacked opens with no network
        // use.
        if (new File(getGameDir(), "index.html").exists()) {
            loadIndex();
        } else {
            fetch(zipUrl, version);
        }
    }

    /** A web game: its link is the page. */
    public void openLink(String url) {
        hideWaiting();
        webView.loadUrl(url);
    }

    /**
     * Fetches and unpacks the hall's new version, stores it as hall_version and reloads the page.
     */
    public void updateHall(String url, int hallVersion) {
        // The page keeps showing the old version until the download and unzip finish; loadIndex
        // then reloads it from the new dir.
        fetch(url, hallVersion);
    }

    private void fetch(final String url, final int newVersion) {
        // For game 5 at version 2, the download goes to cache/game_5_2.zip and is unpacked into
        // files/games/game_5_2.
        final File zip = new File(getContext().getCacheDir(), "game_" + gameId + "_" + newVersion + ".zip");
        FileDownloader.getImpl().create(url).setPath(zip.getPath()).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    // An unzip failure goes through error, so the waiting view shows the failure
                    // text and version keeps its old value.
                    unzip(zip, new File(gameDir(newVersion)));
                } catch (IOException e) {
                    error(task, e);
                    return;
                }
                // The zip is deleted only after a good unzip; after a failure it stays in the
                // cache.
                zip.delete();
                // Only the hall's version is stored; a game's version comes from its launch params
                // each time it opens.
                if (gameId == 0) {
                    getContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE).edit().putInt("hall_version", newVersion).apply();
                }
                // Set before loadIndex so that getGameDir points at the dir just unpacked.
                version = newVersion;
                loadIndex();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("HallView", "cannot open " + url, e);
                // The waiting view stays up, now showing the failure string, since only
                // hideWaiting removes it.
                waitingView.setText(R.string.hall_load_failed);
            }
        }).start();
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Entries are copied in 16 KiB chunks; each read returns the number of bytes it
            // filled, which may be fewer.
            byte[] buffer = new byte[16384];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent dirs are made for each file, because a zip need not list a directory
                // entry before the files inside it.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry and then control moves to getNextEntry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private void loadIndex() {
        // For example files/games/game_0_3/index.html for the hall at version 3, under the app's
        // files dir.
        webView.loadUrl("file://" + getGameDir() + "/index.html");
    }

    private String gameDir(int ver) {
        return getContext().getFilesDir().getPath() + "/games/game_" + gameId + "_" + ver;
    }

    @Override
    public String getGameDir() {
        return gameDir(version);
    }

    @Override
    public boolean isMusicPlaying() {
        return musicPlaying;
    }

    @Override
    public void setMusicPlaying(boolean playing) {
        musicPlaying = playing;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getGameId() {
        return gameId;
    }

    public void hideWaiting() {
        waitingView.setVisibility(View.GONE);
    }

    /** The ads ask for it with no message and not cancelable: the overlay shows its own text. */
    @Override
    public void setLoading(boolean cancelable, String message) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** An ad showed, failed or had no fill: the loading overlay goes. */
    public void onAdFinished() {
        hideLoading();
    }

    /**
     * Draws the page as it shows into a PNG in the app's pictures folder.
     */
    public void saveScreen() {
        // Posted to the view's message queue so the drawing happens on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap));
                // Named by the current time in milliseconds, so each save gets its own file unless
                // two saves land in the same millisecond.
                File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screen_" + System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Log.e("HallView", "cannot save " + file, e);
                }
            }
        });
    }

    public void onPause() {
        bridge.getMusicPlayer().pauseMusic();
    }

    public void onResume() {
        bridge.getMusicPlayer().resumeMusic();
    }

    public void release() {
        // The bridge is released first, while the WebView it holds still exists.
        bridge.release();
        webView.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Insets need API 28 here, so older devices skip this and lh keeps its value, 0 unless an
        // earlier view set it.
        WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getRootWindowInsets() : null;
        if (insets != null && insets.getDisplayCutout() != null) {
            GameManager.lh = insets.getDisplayCutout().getSafeInsetTop();
        }
    }
}
