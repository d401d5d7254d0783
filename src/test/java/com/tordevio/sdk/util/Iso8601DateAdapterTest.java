/*
 * Checks Iso8601DateAdapter through a Gson registered with it for both Date and Timestamp.
 * Different offsets and fraction lengths must land on the same instant, the requested subclass
 * must come back, output is UTC with three fraction digits, empty text and JSON null read as null,
 * and words fail.
 */
package com.tordevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class Iso8601DateAdapterTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new Iso8601DateAdapter())
            .registerTypeAdapter(Timestamp.class, new Iso8601DateAdapter())
            .create();

    @Test
    public void readsOffsetsAndFractionsToTheSameInstant() {
        long expected = 1456833600123L; // 2016-03-01T12:00:00.123Z
        assertEquals(expected, gson.fromJson("\"2016-03-01T12:00:00.123Z\"", Date.class).getTime());
        assertEquals(expected, gson.fromJson("\"2016-03-01T07:00:00.123-05:00\"", Date.class).getTime());
        // Four fraction digits and an offset without a colon: .1234 seconds still gives 123 ms, so
        // the fourth digit does not change the millisecond.
        assertEquals(expected, gson.fromJson("\"2016-03-01T12:00:00.1234+0000\"", Date.class).getTime());
        // No fraction means zero milliseconds, hence 123 less than the others.
        assertEquals(expected - 123, gson.fromJson("\"2016-03-01T12:00:00Z\"", Date.class).getTime());
    }

    @Test
    public void givesTheRequestedTypeAndWritesUtc() {
        Timestamp ts = gson.fromJson("\"2016-03-01T12:00:00.000Z\"", Timestamp.class);
        assertEquals(Timestamp.class, ts.getClass());
        assertEquals("\"2016-03-01T12:00:00.000Z\"", gson.toJson(new Date(1456833600000L)));
        assertNull(gson.fromJson("\"\"", Date.class));
        assertNull(gson.fromJson("null", Date.class));
    }

    @Test(expected = JsonParseException.class)
    public void rejectsText() {
        gson.fromJson("\"yesterday\"", Date.class);
    }
}
