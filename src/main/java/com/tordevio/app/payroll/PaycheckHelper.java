package com.tordevio.app.payroll;

import com.tordevio.app.loads.HOSUtil;
import com.tordevio.sdk.loads.dao.LineItem;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Texts of a line item's row, for paychecks and hours-of-service clocks alike.
 */
public class PaycheckHelper {

    public static String formatLabel(LineItem item) {
        return item.getLabel() != null ? item.getLabel() : "";
    }

    /**
     * A "duration" value is a number of seconds and a "countdown" value the time it runs out; both
     * show as hours and minutes ("8:05"), a countdown as what is left of it now (0:00 once past).
     * Any other value, or one that does not read as its type says, shows as sent. The type is
     * matched ignoring case, since clocks from an OpenCab provider name theirs in capitals.
     */
    public static String formatValue(LineItem item) {
        String value = item.getValue();
        if (value == null) {
            return "";
        }
        try {
            if (LineItem.Type.DURATION.toString().equalsIgnoreCase(item.getValueType())) {
                return HOSUtil.formatHOS(Long.parseLong(value.trim()) * 1000);
            } else if (LineItem.Type.COUNTDOWN.toString().equalsIgnoreCase(item.getValueType())) {
                return HOSUtil.formatHOS(new DateTime(value).getMillis() - System.currentTimeMillis());
            }
        } catch (IllegalArgumentException e) {
            // Not a number or a time: the text itself is all there is to show.
        }
        return value;
    }

    /**
     * Hours and minutes, as the clocks show them.
     */
    public static String formatPeriod(Period period) {
        return HOSUtil.formatHOS(period.toStandardDuration().getMillis());
    }
}
