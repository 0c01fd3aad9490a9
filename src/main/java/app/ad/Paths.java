package app.ad;

public class Paths {
    /**
     * Folder for sounds fetched over http, set by GameLibrary.init to the application's cache
     * directory plus "/sounds".
     */
    public static String cacheDir;
}
