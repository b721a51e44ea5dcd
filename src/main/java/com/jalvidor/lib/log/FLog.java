/*
 * Thin wrapper over android.util.Log for debug and error messages.
 */
package com.jalvidor.lib.log;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class FLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e, String msg) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
