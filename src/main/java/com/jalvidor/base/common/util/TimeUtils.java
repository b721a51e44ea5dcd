/*
 * Formats a millisecond count as minutes and seconds, adding hours only when there are some. For
 * example, 65000 gives "01:05" and 3725000 gives "1:02:05".
 */
package com.jalvidor.base.common.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * @param time 毫秒
     * @return "mm:ss"，有小时时为 "h:mm:ss"
     */
    public static String formatTime(int time) {
        int seconds = time / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
