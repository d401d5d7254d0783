/*
 * Pairs a lane guidance URL with its list of lane changes; both are set once in the constructor,
 * never reassigned, and only read back.
 */
package com.tordevio.app.navigation.event;

import com.tordevio.app.routing.RouteManager;

import java.util.List;

public class LaneGuidanceLoadedEvent {
    private String mLaneGuidanceUrl;
    private List<RouteManager.LaneChange> mLanes;

    public LaneGuidanceLoadedEvent(String laneGuidanceUrl, List<RouteManager.LaneChange> lanes) {
        mLaneGuidanceUrl = laneGuidanceUrl;
        mLanes = lanes;
    }

    public String getLaneGuidanceUrl() {
        return mLaneGuidanceUrl;
    }

    public List<RouteManager.LaneChange> getLanes() {
        return mLanes;
    }
}
