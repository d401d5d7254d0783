/*
 * Checks that TwilightCalculator.calculateTwilight turns a UTC instant in epoch milliseconds and a
 * latitude and longitude into DAY or NIGHT, and that the same instance keeps its latest answer in
 * mState across calls.
 */
package com.tordevio.app.navigation;

import static org.junit.Assert.assertEquals;

import java.time.Instant;

import org.junit.Test;

public class TwilightCalculatorTest {
    /**
     * Parses an ISO-8601 UTC string to epoch milliseconds, the form calculateTwilight takes, so
     * each case can be written as a readable time.
     */
    private static int at(TwilightCalculator calculator, String utc, double lat, double lng) {
        return calculator.calculateTwilight(Instant.parse(utc).toEpochMilli(), lat, lng);
    }

    @Test
    public void chicagoIsDayUntilCivilDusk() {
        TwilightCalculator calculator = new TwilightCalculator();
        // Sunset in Chicago on 2026-12-16 is about 16:22 local (22:22 UTC), civil dusk about 16:52.
        assertEquals(TwilightCalculator.DAY, at(calculator, "2026-12-16T22:30:00Z", 41.88, -87.63));
        assertEquals(TwilightCalculator.NIGHT, at(calculator, "2026-12-16T23:15:00Z", 41.88, -87.63));
        // The calculator is reused, so mState must follow each call's result rather than keep the
        // first one.
        assertEquals(TwilightCalculator.NIGHT, calculator.mState);
        // 07:00 UTC is about 02:00 local in summer, hours before dawn, so even the longest day
        // gives NIGHT here.
        assertEquals(TwilightCalculator.NIGHT, at(calculator, "2026-06-21T07:00:00Z", 41.88, -87.63));
        assertEquals(TwilightCalculator.DAY, at(calculator, "2026-06-21T17:00:00Z", 41.88, -87.63));
        assertEquals(TwilightCalculator.DAY, calculator.mState);
    }

    @Test
    public void eastOfGreenwichUsesItsOwnSolarNoon() {
        TwilightCalculator calculator = new TwilightCalculator();
        // Tokyo: 09:00 local is 00:00 UTC, 21:00 local is 12:00 UTC.
        assertEquals(TwilightCalculator.DAY, at(calculator, "2026-12-16T00:00:00Z", 35.68, 139.69));
        // At 00:00 UTC it is already morning this far east, so DAY here shows the result follows
        // the longitude's own time of day, not the UTC hour.
        assertEquals(TwilightCalculator.NIGHT, at(calculator, "2026-12-16T12:00:00Z", 35.68, 139.69));
    }

    @Test
    public void polarNightAndMidnightSun() {
        TwilightCalculator calculator = new TwilightCalculator();
        // At 80 degrees north the test expects NIGHT at midday in deep winter and DAY near
        // midnight in midsummer.
        assertEquals(TwilightCalculator.NIGHT, at(calculator, "2026-12-21T12:00:00Z", 80.0, 15.0));
        assertEquals(TwilightCalculator.DAY, at(calculator, "2026-06-21T23:00:00Z", 80.0, 15.0));
    }
}
