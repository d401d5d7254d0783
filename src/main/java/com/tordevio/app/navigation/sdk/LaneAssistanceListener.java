/*
 * Callback receiving the updated list of RouteManager lanes from lane assistance.
 */
package com.tordevio.app.navigation.sdk;

import com.tordevio.app.routing.RouteManager;

import java.util.List;

public interface LaneAssistanceListener {
    void onLaneAssistanceUpdated(List<RouteManager.Lane> lanes);
}
