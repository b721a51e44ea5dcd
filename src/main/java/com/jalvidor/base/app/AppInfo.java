/*
 * Supplies a fixed user-agent token that config AppInfo extends into the User-Agent header value;
 * the web page tests compare against it too.
 */
package com.jalvidor.base.app;

/**
 * The app's name and version (the manifest's versionName) as the pages of its own host see them.
 */
public class AppInfo {

    public static String getUserAgent() {
        return "JalvidorBk/1.0";
    }
}
