package com.tordevio.app.loads.event;

import com.tordevio.app.routing.DifficultManeuver;

/**
 * Posted when a difficult maneuver of the route is picked.
 */
public class DifficultManeuverSelectedEvent {

    private DifficultManeuver maneuver;

    public DifficultManeuverSelectedEvent(DifficultManeuver maneuver) {
        this.maneuver = maneuver;
    }

    public DifficultManeuver getManeuver() {
        return maneuver;
    }
}
