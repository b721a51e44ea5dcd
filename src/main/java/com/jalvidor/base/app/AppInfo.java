package com.jalvidor.base.app;

/**
 * The app's name and version as the web pages of its own host see them.
 */
public class AppInfo {
    public static final String APP_NAME = "JalvidorBk";
    public static final String VERSION_NAME = "1.0";

    public static String getUserAgent() {
        return APP_NAME + "/" + VERSION_NAME;
    }
}
