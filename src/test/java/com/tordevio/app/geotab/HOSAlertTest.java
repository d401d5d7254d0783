/*
 * Checks how HOSAlert picks an alert step from a countdown clock's end time. It also checks that
 * shouldAlert returns true once after each step is entered and false on the next call, until
 * update moves the clock into another step. Moving the clock later and then back under a step
 * alerts again.
 */
package com.tordevio.app.geotab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordevio.sdk.loads.dao.LineItem;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class HOSAlertTest {

    /** A countdown clock, as /driver_status sends it, running out the given minutes from now. */
    private static LineItem clock(int minutesLeft) {
        LineItem item = new LineItem();
        item.setLabel("Drive");
        item.setValueType("countdown");
        // Each call reads the current UTC time, so minutesLeft counts from when the clock is
        // built. The value is Joda's ISO-8601 text of the end instant.
        item.setValue(new DateTime(DateTimeZone.UTC).plusMinutes(minutesLeft).toString());
        return item;
    }

    @Test
    public void eachStepIsSpokenOnceAsTheClockRunsDown() {
        HOSAlert alert = new HOSAlert(clock(25));
        assertEquals(HOSAlert.AlertStatus.FIRST, alert.getAlertStatus());
        assertTrue(alert.shouldAlert());
        assertFalse("the same step is not spoken twice", alert.shouldAlert());

        alert.update(clock(10));
        assertEquals(HOSAlert.AlertStatus.SECOND, alert.getAlertStatus());
        assertTrue(alert.shouldAlert());
        assertFalse(alert.shouldAlert());

        alert.update(clock(-1));
        assertEquals(HOSAlert.AlertStatus.EXPIRED, alert.getAlertStatus());
        assertTrue(alert.shouldAlert());
        assertFalse(alert.shouldAlert());
    }

    @Test
    public void aClockThatMovesLaterAlertsAgain() {
        HOSAlert alert = new HOSAlert(clock(10));
        assertTrue(alert.shouldAlert());

        // A break gives the driver more time; the clock comes back under 15 minutes later on.
        alert.update(clock(25));
        // A fresh alert built at 25 minutes is FIRST and alerts. Moving an existing alert back
        // from 10 to 25 minutes does not alert.
        assertFalse(alert.shouldAlert());
        alert.update(clock(12));
        assertTrue(alert.shouldAlert());
    }
}
