/*
 * Turns one route analysis result into a JSON string for a route log. The constructor copies the
 * needed fields from a RouteAnalysisResult, and serialize streams them through an
 * android.util.JsonWriter into a byte buffer. The output holds a routeRequest object, an ignores
 * array and fixed build and map metadata, then per-maneuver data with geometry slices and route
 * totals when a route stop is present. Avoided and ignored maneuvers share one writer routine, and
 * each instance has its own date formatter built from RouteLogManager's RFC 3339 pattern.
 */
package com.tordevio.app.routing;

import android.util.JsonWriter;

import com.google.gson.JsonObject;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.engine.SDKBuildInformation;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StringSerializer {

    private final static String LOG_TAG = StringSerializer.class.getName();

    protected final SimpleDateFormat rfc3339 = new SimpleDateFormat(RouteLogManager.RFC3339_PATTERN);

    protected String mapVersion, newestMapVersion, penaltyMode;

    protected Date departureTime;

    protected JsonObject router;

    protected List<DifficultManeuver> avoids, ignores;

    protected String batchUuid;
    protected Integer numberOfReroutes;

    protected boolean isReroute;

    protected RouteManager.RouteApiStop routeStop;

    /**
     * Leaves every field unset, so serialize writes an empty routeRequest and ignores array and
     * leaves out maneuvers and totals.
     */
    public StringSerializer() {
    }

    public StringSerializer(RouteAnalysisResult result, String penaltyMode, String mapVersion,
                            String newestMapVersion) {
        this.batchUuid = result.batchUuid;
        this.routeStop = result.routeStop;
        this.avoids = result.avoidedManeuvers;
        this.ignores = result.ignoredManeuvers;
        this.penaltyMode = penaltyMode;
        this.mapVersion = mapVersion;
        this.newestMapVersion = newestMapVersion;
        this.departureTime = result.departureTime;
        this.router = result.router;

        this.isReroute = result.isReroute;
        this.numberOfReroutes = result.numberOfReroutes;
    }

    public String serialize() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(out, "utf-8")));
        writer.beginObject();
        writer.name("routeRequest");
        serializeRouteOptions(writer, router, penaltyMode, avoids);
        writer.name("ignores");
        writer.beginArray();
        // A null list still writes an empty array, so the ignores key is always present.
        if (ignores != null) {
            for (DifficultManeuver d : ignores) {
                serializeDifficultManeuver(writer, d);
            }
        }
        writer.endArray();
        // appBuildNumber is a fixed number written as a string; numberOfReroutes is boxed and may
        // be null.
        writer.name("sdkVersion").value(SDKBuildInformation.sdkVersion().versionName)
                .name("platform").value("Android")
                .name("mapVersion").value(mapVersion)
                .name("newestMapVersion").value(newestMapVersion)
                .name("appBuildNumber").value(String.valueOf(35867))
                .name("batchUuid").value(batchUuid)
                .name("isReroute").value(isReroute)
                .name("numberOfReroutes").value(numberOfReroutes)
                .name("hereFormatVersion").value("v8");

        // Maneuvers are written only when the stop has turn-by-turn actions. Each road type falls
        // back to "UNKNOWN" when the road or its type is missing.
        if (routeStop != null && routeStop.getTurnByTurnActions() != null) {
            List<GeoCoordinates> unprocessedCoords = routeStop.getGeometry();
            writer.name("maneuvers");
            writer.beginArray();
            for (RouteManager.TBTAction tbtAction : routeStop.getTurnByTurnActions()) {
                writer.beginObject();
                writer.name("action").value(tbtAction.getAction());
                writer.name("roadType").value(tbtAction.getCurrentRoad() != null && tbtAction.getCurrentRoad().getType() != null ? tbtAction.getCurrentRoad().getType() : "UNKNOWN");
                writer.name("nextRoadType").value(tbtAction.getNextRoad() != null && tbtAction.getNextRoad().getType() != null ? tbtAction.getNextRoad().getType() : "UNKNOWN");
                writer.name("duration").value(tbtAction.getDuration());
                writer.name("distanceToNextManeuver").value(tbtAction.getLength());

                // Each action's points run from its own offset up to, but not including, the next
                // action's offset. With 10 points and offsets 0, 4 and 7, the slices are points
                // 0–3, 4–6 and 7–9.
                int endIndex = getManeuverEndIndex(tbtAction, routeStop);
                List<GeoCoordinates> coords = unprocessedCoords.subList(tbtAction.getOffset(), endIndex);
                writer.name("geometry");
                writer.beginArray();
                for (GeoCoordinates g : coords) {
                    writer.beginObject();
                    writer.name("lat").value(g.latitude);
                    writer.name("long").value(g.longitude);
                    writer.endObject();
                }
                writer.endArray();

                // Only the first exit-sign number is written, and only when the sign lists at
                // least one.
                if (tbtAction.getExitSign() != null && tbtAction.getExitSign().getNumber().size() > 0) {
                    writer.name("exitText").value(((RouteManager.RoadText) tbtAction.getExitSign().getNumber().get(0)).getValue());
                }
                writer.endObject();
            }
            writer.endArray();
        }
        long routeLength = 0, routeDuration = 0, routeBaseDuration = 0;
        // Totals come from the stop summary as ints widened to long and are left out when there is
        // no stop.
        if (routeStop != null) {
            routeLength += routeStop.getSummary().getLength().intValue();
            routeDuration += routeStop.getSummary().getDuration().intValue();
            routeBaseDuration += routeStop.getSummary().getBaseDuration().intValue();
            writer.name("length").value(routeLength)
                    .name("duration").value(routeDuration)
                    .name("baseDuration").value(routeBaseDuration)
            ;
        }
        writer.endObject();

        // Closing flushes the BufferedWriter into the byte buffer; reading the buffer before this
        // would miss the pending text.
        writer.close();
        return out.toString();
    }

    /**
     * Only whether routerJson is null is used; its contents are never written. A null router gives
     * an empty object even when a departure time or avoids are set, and a non-null router needs
     * departureTime set for formatting.
     */
    public void serializeRouteOptions(JsonWriter writer, JsonObject routerJson, String penaltyMode, List<DifficultManeuver> avoids) throws Exception {
        if (routerJson == null) {
            writer.beginObject();
            writer.endObject();
        } else {
            writer.beginObject();
            writer.name("departureTime").value(rfc3339.format(this.departureTime));
            writer.name("avoids");
            writer.beginArray();
            if (avoids != null) {
                for (DifficultManeuver d : avoids) {
                    serializeDifficultManeuver(writer, d);
                }
            }
            writer.endArray();
            writer.endObject();
        }
    }

    /**
     * Writes one maneuver with its optional position. bannedPolygons, and each polygon's point
     * list, are always written as arrays, empty when the source list is null.
     */
    private void serializeDifficultManeuver(JsonWriter writer, DifficultManeuver d) throws Exception {
        writer.beginObject();
        writer.name("id").value(d.getId());
        writer.name("code").value(d.getCode());
        writer.name("description").value(d.getDescription());
        writer.name("streetViewUrl").value(d.getStreetViewUrl());
        if (d.getPosition() != null) {
            writer.name("position");
            writer.beginObject();
            writer.name("lat").value(d.getPosition().getLat());
            writer.name("long").value(d.getPosition().getLong());
            writer.endObject();
        }
        writer.name("bannedPolygons");
        writer.beginArray();
        if (d.getBannedPolygons() != null) {
            for (BannedPolygon b : d.getBannedPolygons()) {
                writer.beginObject();
                writer.name("id").value(b.getId());
                writer.name("polygon");
                writer.beginArray();
                if (b.getPolygon() != null) {
                    for (LatLng p : b.getPolygon()) {
                        writer.beginObject();
                        writer.name("lat").value(p.getLat());
                        writer.name("long").value(p.getLong());
                        writer.endObject();
                    }
                }
                writer.endArray();
                writer.endObject();
            }
        }
        writer.endArray();
        writer.endObject();
    }

    // A maneuver's geometry runs up to the next maneuver's offset, or to the end of the route
    private int getManeuverEndIndex(RouteManager.TBTAction tbtAction, RouteManager.RouteApiStop stop) {
        // indexOf finds the action by equals, so when two actions compare equal, both get the end
        // index of the first.
        int endIndex = stop.getGeometry().size();

        List<RouteManager.TBTAction> maneuvers = stop.getTurnByTurnActions();
        int maneuverIndex = maneuvers.indexOf(tbtAction);

        if (maneuverIndex < maneuvers.size() - 1) {
            endIndex = maneuvers.get(maneuverIndex + 1).getOffset();
        }
        return endIndex;
    }
}
