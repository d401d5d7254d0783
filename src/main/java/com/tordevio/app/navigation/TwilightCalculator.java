package com.tordevio.app.navigation;

/**
 * Tells day from night at a time and place, with civil twilight (the sun 6 degrees below the
 * horizon) as the boundary, so the map can switch its colours on its own.
 */
public class TwilightCalculator {
    public static final int DAY = 0;
    public static final int NIGHT = 1;

    private static final double DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    /** 2000-01-01 12:00 UTC, the epoch of the solar formulas. */
    private static final long UTC_2000 = 946728000000L;
    private static final double J0 = 0.0009;
    private static final double CIVIL_TWILIGHT_ALTITUDE = Math.toRadians(-6);
    private static final double OBLIQUITY = Math.toRadians(23.4397);

    /**
     * DAY or NIGHT as of the last calculation; DAY before any.
     */
    public int mState = DAY;

    /**
     * Stores and returns the state at time (milliseconds since the epoch) for a place in degrees.
     * Near the poles, where the sun stays up or down all day, the state follows the sun's height.
     */
    public int calculateTwilight(long time, double latitude, double longitude) {
        double daysSince2000 = (time - UTC_2000) / DAY_IN_MILLIS;

        // The sun's mean and true anomaly, and its ecliptic longitude, in radians.
        double meanAnomaly = 6.240059968 + daysSince2000 * 0.01720197;
        double trueAnomaly = meanAnomaly + 0.0334196 * Math.sin(meanAnomaly)
                + 0.000349066 * Math.sin(2 * meanAnomaly) + 0.000005236 * Math.sin(3 * meanAnomaly);
        double solarLongitude = trueAnomaly + 1.796593063 + Math.PI;

        // Solar noon nearest to the time, in days since 2000, at this longitude.
        double arcLongitude = -longitude / 360;
        double n = Math.round(daysSince2000 - J0 - arcLongitude);
        double solarTransit = n + J0 + arcLongitude + 0.0053 * Math.sin(meanAnomaly)
                - 0.0069 * Math.sin(2 * solarLongitude);

        double declination = Math.asin(Math.sin(solarLongitude) * Math.sin(OBLIQUITY));
        double latitudeRad = Math.toRadians(latitude);
        double cosHourAngle = (Math.sin(CIVIL_TWILIGHT_ALTITUDE) - Math.sin(latitudeRad) * Math.sin(declination))
                / (Math.cos(latitudeRad) * Math.cos(declination));

        if (cosHourAngle >= 1) {
            mState = NIGHT;
        } else if (cosHourAngle <= -1) {
            mState = DAY;
        } else {
            double hourAngle = Math.acos(cosHourAngle) / (2 * Math.PI);
            long sunrise = Math.round((solarTransit - hourAngle) * DAY_IN_MILLIS) + UTC_2000;
            long sunset = Math.round((solarTransit + hourAngle) * DAY_IN_MILLIS) + UTC_2000;
            mState = sunrise < time && time < sunset ? DAY : NIGHT;
        }
        return mState;
    }
}
