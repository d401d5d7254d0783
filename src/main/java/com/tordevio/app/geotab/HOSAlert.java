package com.tordevio.app.geotab;

import com.tordevio.sdk.loads.dao.LineItem;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Spoken-alert state of one countdown clock: the time it runs out and the last alert step spoken
 * for it. Steps are due at FIRST_ALERT_TIME and SECOND_ALERT_TIME seconds before the end and at
 * the end itself; each is spoken once, and a clock whose end moves later may alert again.
 */
public class HOSAlert {

    /**
     * Seconds before a clock runs out that it starts to be tracked and first alerted.
     */
    public static final int FIRST_ALERT_TIME = 30 * 60;
    public static final int SECOND_ALERT_TIME = 15 * 60;

    public enum AlertStatus {
        NONE,
        FIRST,
        SECOND,
        EXPIRED
    }

    private LineItem mHOSItem;
    private Date mAlertTime;
    private AlertStatus mAlertedStatus = AlertStatus.NONE;

    public HOSAlert(LineItem item) {
        update(item);
    }

    /**
     * Takes the clock's latest value. An end that moved later lowers the step already spoken, so
     * the steps still ahead are spoken again.
     */
    public void update(LineItem item) {
        mHOSItem = item;
        mAlertTime = new DateTime(item.getValue(), DateTimeZone.UTC).toDate();
        AlertStatus status = getAlertStatus();
        if (status.ordinal() < mAlertedStatus.ordinal()) {
            mAlertedStatus = status;
        }
    }

    public LineItem getHOSItem() {
        return mHOSItem;
    }

    public Date getAlertTime() {
        return mAlertTime;
    }

    /**
     * The step due now, from the seconds left until the alert time.
     */
    public AlertStatus getAlertStatus() {
        long seconds = (mAlertTime.getTime() - System.currentTimeMillis()) / 1000L;
        if (seconds <= 0) {
            return AlertStatus.EXPIRED;
        } else if (seconds < SECOND_ALERT_TIME) {
            return AlertStatus.SECOND;
        } else if (seconds < FIRST_ALERT_TIME) {
            return AlertStatus.FIRST;
        }
        return AlertStatus.NONE;
    }

    /**
     * True once for each step reached that has not been spoken yet; the step counts as spoken
     * from then on.
     */
    public boolean shouldAlert() {
        AlertStatus status = getAlertStatus();
        if (status.ordinal() > mAlertedStatus.ordinal()) {
            mAlertedStatus = status;
            return true;
        }
        return false;
    }
}
