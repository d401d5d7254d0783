/*
 * Record of a navigation occurrence: its Type, the maneuver index it concerns, a message and a
 * creation timestamp; only deltaTime can change after construction.
 */
package com.tordevio.app.navigation.event;

public class NavigationEvent {
    public enum Type {
        START,
        PASS_MANEUVER,
        UTTERANCE_CONTINUE,
        UTTERANCE_FIRST,
        UTTERANCE_SECOND,
        UTTERANCE_THIRD,
        OFF_ROUTE,
        ARRIVE,
        STOP,
        VIOLATIONS_ALERT,
        REROUTE_NOT_ALLOWED,
        REROUTE_WARNING,
        WEIGH_STATION_ALERT,
        GEOFENCE_BREACH
    }

    private long time;
    private long deltaTime;
    private Type type;
    private int maneuverIndex;
    private String message;

    public NavigationEvent(Type type, int maneuverIndex, String message) {
        // The timestamp is wall-clock milliseconds at construction; deltaTime stays 0 until
        // setDeltaTime is called, and its meaning is left to the caller.
        this.time = System.currentTimeMillis();
        this.type = type;
        this.maneuverIndex = maneuverIndex;
        this.message = message;
    }

    public long getTime() {
        return this.time;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public long getDeltaTime() {
        return this.deltaTime;
    }

    public Type getType() {
        return this.type;
    }

    public int getManeuverIndex() {
        return this.maneuverIndex;
    }

    public String getMessage() {
        return this.message;
    }
}
