package com.fenneLin.common;

public class Constants {
    /**
     * The product id this SDK reports to its server (the app that embeds the SDK may set its own).
     */
    public static String bpid = "1";
}
