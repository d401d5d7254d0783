/*
 * Mutable record for one route leg. It holds the load and route stop that are sent to the rule
 * script, plus the verdict fields that RouteAnalyzer writes back: allow, the messages, the retry
 * delay and the difficult maneuvers. Each instance gets a random routeId and three timestamps when
 * it is constructed.
 */
package com.tordevio.app.routing;

import com.tordevio.sdk.loads.Load;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RouteAnalysisResult {

    public Load load = null;
    public RouteManager.RouteApiStop routeStop = null;
    public JsonObject router = null;

    public List<DifficultManeuver> difficultManeuvers;
    public List<DifficultManeuver> ignoredManeuvers;
    public List<DifficultManeuver> avoidedManeuvers;

    public Boolean isReroute = false;
    public Integer numberOfReroutes = 0;
    /**
     * Defaults to false, so a result the analyzer never sets counts as not allowed in
     * RouteEvaluator.isAllowed.
     */
    public boolean allow = false;
    public String errorMessage;
    public String warningMessage;
    public String ttsMessage;
    public Integer retryDelay;
    public Date requestedAt = new Date();
    public Date generatedAt = new Date();
    public Date departureTime = new Date();

    public String parentRouteId;
    public String routeId = UUID.randomUUID().toString();
    public String batchUuid;

    public Long stopNumber;
    public RouteManager.RequestType requestType;

    /**
     * generatedAt is set by its field initializer, so this branch only runs if a caller cleared it
     * first; otherwise the construction time is kept.
     */
    public void addResults(RouteManager.RouteApiStop routeStop) {
        if (this.generatedAt == null) {
            this.generatedAt = new Date();
        }

        this.routeStop = routeStop;
    }
}
