/*
 * Gives names and values for the two headers. The first value is the app AppInfo token followed by
 * " Android", and the web page test also expects this as the page user agent for the app's host.
 */
package com.jalvidor.base.config;

/**
 * The request headers sent with every online video.
 */
public class AppInfo {

    public static String getFirstHeaderName() {
        return "User-Agent";
    }

    public static String getFirstHeaderValue() {
        return com.jalvidor.base.app.AppInfo.getUserAgent() + " Android";
    }

    public static String getSecondHeaderName() {
        return "X-Requested-With";
    }

    public static String getSecondHeaderValue() {
        return "com.jalvidor.bk";
    }
}
