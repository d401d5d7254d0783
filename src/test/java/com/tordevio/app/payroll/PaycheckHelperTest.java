/*
 * Checks PaycheckHelper.formatValue on single line items. Duration values in seconds and countdown
 * timestamps come out as hours:minutes, while other types, values that are not numbers and null
 * values come back as sent or empty.
 */
package com.tordevio.app.payroll;

import static org.junit.Assert.assertEquals;

import com.tordevio.sdk.loads.dao.LineItem;

import org.joda.time.DateTime;
import org.junit.Test;

public class PaycheckHelperTest {

    /**
     * Builds a line item with only a value type and value set, the two inputs these cases vary.
     */
    private static LineItem item(String valueType, String value) {
        LineItem item = new LineItem();
        item.setValueType(valueType);
        item.setValue(value);
        return item;
    }

    @Test
    public void durationsAndCountdownsShowAsHoursAndMinutes() {
        // 29700 seconds is 8 hours (28800 s) plus 900 s, which is 15 minutes, so 8:15.
        assertEquals("8:15", PaycheckHelper.formatValue(item("duration", "29700")));
        // OpenCab providers name the type in capitals.
        assertEquals("1:00", PaycheckHelper.formatValue(item("DURATION", "3600")));
        // A countdown is measured from now to the timestamp, so 125 minutes ahead reads 2:05, and
        // a time already past reads 0:00 rather than a negative time.
        assertEquals("2:05", PaycheckHelper.formatValue(item("countdown", new DateTime().plusMinutes(125).toString())));
        assertEquals("0:00", PaycheckHelper.formatValue(item("countdown", new DateTime().minusHours(1).toString())));
    }

    @Test
    public void otherValuesShowAsSent() {
        assertEquals("$1,234.56", PaycheckHelper.formatValue(item("string", "$1,234.56")));
        assertEquals("n/a", PaycheckHelper.formatValue(item("duration", "n/a")));
        assertEquals("", PaycheckHelper.formatValue(item("string", null)));
    }
}
