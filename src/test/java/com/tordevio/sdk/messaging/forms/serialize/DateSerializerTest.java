/*
 * Checks the DATETIME and DATE serializers in both directions. A local date-time becomes text to
 * the second or to the day, and reads back equal. No value maps to null or JsonNull, and
 * DATE-shaped text given to the DATETIME reader throws.
 */
package com.tordevio.sdk.messaging.forms.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateSerializerTest {

    @Test
    public void dateTimeKeepsTheLocalClockTimeToTheSecondAndDateKeepsTheDay() {
        // Built in the default time zone with zero milliseconds, which is what lets the round trip
        // below compare equal.
        Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 14, 5, 9).getTime();
        JsonPrimitive dateTime = (JsonPrimitive) new DateTimeSerializer().serialize(date);
        // The pattern DATETIME prefills are read with, on a 24-hour clock.
        assertEquals("2026-12-16T14:05:09", dateTime.getAsString());
        assertEquals(date, new DateTimeSerializer().deserialize(dateTime));
        assertEquals("2026-12-16", new DateSerializer().serialize(date).getAsString());
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 16).getTime(),
                new DateSerializer().deserialize(new JsonPrimitive("2026-12-16")));
    }

    @Test
    public void noValueGivesNullAndUnreadableTextThrows() {
        assertNull(new DateTimeSerializer().deserialize(JsonNull.INSTANCE));
        // A plain Java null is accepted as well as JsonNull.
        assertNull(new DateSerializer().deserialize(null));
        assertEquals(JsonNull.INSTANCE, new DateTimeSerializer().serialize(null));
        // A DATE value is no DATETIME value: the caller shows "[error]" rather than a wrong time.
        assertThrows(IllegalArgumentException.class,
                () -> new DateTimeSerializer().deserialize(new JsonPrimitive("2026-12-16")));
    }
}
