package app.ad;

import com.xiaowanzi.gamelibrary.activity.MyGameWebViewActivity;
import com.xiaowanzi.gamelibrary.api.GameEnvironment;
import com.xiaowanzi.gamelibrary.model.GameParams;

import java.security.MessageDigest;

public class AppUtils {
    /**
     * Returns the MD5 of the string's bytes in the platform default charset, as 32 lowercase hex
     * characters. Returns null if the digest fails.
     */
    public static final String md5(String strSrc) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] bytes = strSrc.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] bytes2 = messageDigest.digest();
            int i = 0;
            char[] strDigits = new char[bytes2.length * 2];
            // Bytes are sign-extended, but masking with 15 keeps only the nibble. For example,
            // byte 0xAB (-85) still yields "ab".
            for (int i2 : bytes2) {
                int i3 = i2 >> 4;
                int i4 = i + 1;
                strDigits[i] = hexDigits[i3 & 15];
                i = i4 + 1;
                strDigits[i4] = hexDigits[i2 & 15];
            }
            return new String(strDigits).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    public static void launchWebView(GameEnvironment iGameEnvironment, GameParams params) {
        MyGameWebViewActivity.launch(iGameEnvironment.getContext(), params);
    }
}
