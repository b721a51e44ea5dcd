/*
 * Returns the display's pixel size from the system resources, so no Context is needed.
 */
package com.jalvidor.lib.util;

import android.content.res.Resources;

public class EnvironmentUtils {

    /**
     * @return 屏幕宽度，像素
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 屏幕高度，像素
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
