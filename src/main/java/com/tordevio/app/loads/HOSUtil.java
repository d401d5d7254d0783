/*
 * Converts millisecond durations to whole hours, rounded minutes and an "H:MM" label for the
 * options dialog.
 */
package com.tordevio.app.loads;

public class HOSUtil
{
    /*
    * HOS Format and math utils.
    * */
    public static String formatHOS(long timeInMillis) {
        long hour = 0;
        long minute = 0;
        if (timeInMillis >= 0) {
            hour = getHours(timeInMillis);
            // Minutes come from the remainder after whole hours; negative input shows 0:00.
            minute = getMinutes(timeInMillis - hour * 60 * 60 * 1000);
        }
        // There is a rounding error where sometimes minute can be over 60. Handle it.
        if (minute >= 60) {
            hour = hour + 1;
            minute = minute - 60;
        }
        return hour + ":" + String.format("%02d", minute);
    }

    public static long getMinutes(long timeInMillis) {
        double minutes = timeInMillis / (1000.0f * 60.0f);
        // Returns total minutes rounded to the nearest minute, not the minutes left over after
        // whole hours.
        return Math.round((double) Math.round(minutes));
    }

    public static long getHours(long timeInMillis) {
        double minutes = timeInMillis / (1000.0f * 60.0f);
        // Truncates to whole hours, giving 0 for anything up to 59 minutes.
        double hours = minutes > 59 ? minutes / 60 : 0;
        return (long)hours;
    }
}
