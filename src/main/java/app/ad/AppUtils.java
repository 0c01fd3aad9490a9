/*
 * Provides an MD5 hex digest of a string and a launcher that opens the game WebView activity with
 * the given params.
 */
package app.ad;

import com.xiaowanzi.gamelibrary.activity.MyGameWebViewActivity;
import com.xiaowanzi.gamelibrary.api.GameEnvironment;
import com.xiaowanzi.gamelibrary.model.GameParams;

import java.security.MessageDigest;

public class AppUtils {
    /**
     * Hashes the bytes of the platform default charset and returns 32 lowercase hex characters, or
     * null if the digest throws.
     */
    public static final String md5(String strSrc) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] bytes = strSrc.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            int index = 0;
            char[] strDigits = new char[digest.length * 2];
            for (int digestByte : digest) {
                // Each byte gives its high nibble and then its low nibble: for byte 0xAB (-85),
                // (-85 >> 4) & 15 is 10, giving 'a', and -85 & 15 is 11, giving 'b'.
                strDigits[index++] = hexDigits[(digestByte >> 4) & 15];
                strDigits[index++] = hexDigits[digestByte & 15];
            }
            return new String(strDigits).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    public static void launchWebView(GameEnvironment environment, GameParams params) {
        MyGameWebViewActivity.launch(environment.getContext(), params);
    }
}
