/*
 * Gives the file name at the end of a url; with no slash, the whole url minus its query comes
 * back, because lastIndexOf gives -1.
 */
package com.xiaowanzi.gamelibrary.common;

public class UrlUtils {
    /**
     * The last path segment of the url, without query or fragment: ".../bgm/theme.mp3?v=2" gives
     * "theme.mp3".
     */
    public static String getFileName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
