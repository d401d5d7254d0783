/*
 * Carries one position update, described either by an integer offset or by a coordinate of one of
 * two types, plus optional speed, heading and accuracy. Each constructor fills only its own fields
 * and the rest stay null, so the getters return boxed values that callers must null-check. For
 * example, new PositionUpdateEvent(5) gives getOffset() 5 and null for speed, heading, accuracy
 * and both coordinates.
 */
package com.tordevio.app.navigation.simulator.event;

import com.tordevio.sdk.loads.Coordinate;
import com.here.sdk.core.GeoCoordinates;

/**
 * Used to notify listeners about position updates.
 */
public class PositionUpdateEvent {

    /**
     * Boxed types let null mean "not supplied"; the fields are package-private, so same-package
     * code can read them directly.
     */
    Integer mOffset;
    Float mSpeed;
    Float mHeading;
    Float mAccuracy;
    Coordinate mCoordinate;
    /**
     * mCoordinates holds the HERE SDK type and mCoordinate the app's own type; at most one of them
     * is set on any instance.
     */
    GeoCoordinates mCoordinates;

    public PositionUpdateEvent(int offset) {
        this.mOffset = offset;
    }

    public PositionUpdateEvent(int offset, float speed) {
        this.mOffset = offset;
        this.mSpeed = speed;
    }

    public PositionUpdateEvent(int offset, float speed, float heading) {
        this.mOffset = offset;
        this.mSpeed = speed;
        this.mHeading = heading;
    }

    public PositionUpdateEvent(Coordinate coordinate, float speed, float heading) {
        this.mCoordinate = coordinate;
        this.mSpeed = speed;
        this.mHeading = heading;
    }

    public PositionUpdateEvent(GeoCoordinates coordinates, float speed, float heading) {
        this.mCoordinates = coordinates;
        this.mSpeed = speed;
        this.mHeading = heading;
    }

    public PositionUpdateEvent(GeoCoordinates mCoordinates, float speed, float heading, float accuracy) {
        this.mCoordinates = mCoordinates;
        this.mSpeed = speed;
        this.mHeading = heading;
        this.mAccuracy = accuracy;
    }

    public Integer getOffset() {
        return mOffset;
    }

    public Float getSpeed() {
        return mSpeed;
    }

    public Float getHeading() {
        return mHeading;
    }

    public Float getAccuracy() {
        return mAccuracy;
    }

    public GeoCoordinates getCoordinates() {
        return mCoordinates;
    }

    public Coordinate getCoordinate() {
        return mCoordinate;
    }

}
