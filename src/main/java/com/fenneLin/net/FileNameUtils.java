package com.fenneLin.net;

import java.security.MessageDigest;

public class FileNameUtils {

    /** The lower-case hex MD5 of the text, which the server checks against the same fields. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
