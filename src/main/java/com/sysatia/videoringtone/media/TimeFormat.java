/*
 * Converts milliseconds to HH:MM:SS by taking out hours, then minutes, then whole seconds.
 * Leftover milliseconds are dropped, so 3725999 gives "01:02:05".
 */
package com.sysatia.videoringtone.media;

public class TimeFormat {
    public class MilliSeconds {
        public static final int ONE_HOUR = 3600000;
        public static final int ONE_MINUTE = 60000;
        public static final int ONE_SECOND = 1000;
    }

    public static String toFormattedTime(int millis) {
        int hours = millis / MilliSeconds.ONE_HOUR;
        millis = millis - hours * MilliSeconds.ONE_HOUR;
        int minutes = millis / MilliSeconds.ONE_MINUTE;
        millis = millis - minutes * MilliSeconds.ONE_MINUTE;
        int seconds = millis / MilliSeconds.ONE_SECOND;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
