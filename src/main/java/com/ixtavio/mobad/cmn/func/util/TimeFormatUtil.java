/*
 * Formats a millisecond duration as a clock string for display.
 */
package com.ixtavio.mobad.cmn.func.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatUtil {
    /**
     * 转换进度为 mm:ss 或 h:mm:ss，超出范围时返回 00:00
     */
    public final static String formatTime(long timeMs) {
        // Zero, negative and full-day-or-longer durations all give 00:00, so hours stay between 0
        // and 23.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;

        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        // Leftover milliseconds are dropped, so 3,725,999 ms is 3725 s: 1 hour, 2 minutes and 5
        // seconds.
        int hours = (int) (totalSeconds / 3600);

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        try {
            // The hour field appears only when it is nonzero: 3,725,999 ms prints 1:02:05, while
            // 65,000 ms prints 01:05.
            if (hours > 0) {
                return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } finally {
            mFormatter.close();
        }
    }
}
