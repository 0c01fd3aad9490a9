package app.ad;

/**
 * Told the local path once a remote sound has been downloaded.
 */
public interface LoadCallback {
    void onLoaded(String localPath);
}
