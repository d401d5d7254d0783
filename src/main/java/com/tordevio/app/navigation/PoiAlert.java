package com.tordevio.app.navigation;

import com.here.sdk.core.GeoCoordinates;

/**
 * A point of interest along the route that guidance announces as the truck nears it: first
 * within FIRST_PASS_METERS, again within SECOND_PASS_METERS.
 */
public class PoiAlert {
    /** Two miles. */
    public static final double FIRST_PASS_METERS = 3218.7;
    /** Half a mile. */
    public static final double SECOND_PASS_METERS = 804.7;

    public enum AlertStatus {
        NONE,
        FIRST_PASS,
        DONE
    }

    private GeoCoordinates mCoordinate;
    private String mTitle;
    private String mType;
    private long mAlertedAt;
    private AlertStatus mStatus = AlertStatus.NONE;

    /**
     * alertedAt is the time of the last announcement in milliseconds, 0 for none yet.
     */
    public PoiAlert(GeoCoordinates coordinate, String title, String type, long alertedAt) {
        mCoordinate = coordinate;
        mTitle = title;
        mType = type;
        mAlertedAt = alertedAt;
    }

    public GeoCoordinates getCoordinate() {
        return mCoordinate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public AlertStatus getStatus() {
        return mStatus;
    }

    /**
     * Records an announcement and when it was made.
     */
    public void updateStatus(AlertStatus status) {
        mStatus = status;
        mAlertedAt = System.currentTimeMillis();
    }
}
