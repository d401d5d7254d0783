package com.tordevio.app.loads;

/**
 * What a trip planner map marker shows. Its name is kept in the marker's "title" metadata, so a
 * tapped marker tells which kind it is.
 */
public enum StopMarkerType {
    START_MARKER,
    START_MARKER_UNSELECTED,
    END_MARKER,
    END_MARKER_UNSELECTED,
    POI_MARKER,
    POI_MARKER_UNSELECTED,
    USER_MARKER,
    USER_MARKER_UNSELECTED,
    GHOST_MARKER,
    RECOMMENDATION_MARKER
}
