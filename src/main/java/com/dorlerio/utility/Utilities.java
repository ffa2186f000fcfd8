package com.dorlerio.utility;

import java.util.Locale;

/**
 * Conversions between media positions in milliseconds, timer text and seek bar percentages.
 */
public class Utilities {

    /**
     * Timer text of a duration: "m:ss", or "h:mm:ss" from an hour up (e.g. 1:05, 1:02:05).
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Position as a percentage (0-100) of the total; 0 while the total is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Milliseconds at a percentage (0-100) of the total duration.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
