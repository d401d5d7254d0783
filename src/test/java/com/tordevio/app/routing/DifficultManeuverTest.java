/*
 * Checks that a difficult maneuver reads the same from the server's snake_case JSON, parsed with
 * RouteManager's Gson, as from the camelCase JSON a plain Gson writes. It then checks that equals
 * and hashCode match across different legs, and that the position converts to map coordinates.
 */
package com.tordevio.app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.here.sdk.core.GeoCoordinates;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DifficultManeuverTest {
    /**
     * Position and polygon points use lat and long keys, and the one polygon has two points.
     */
    private static final String SERVER_STOP = "{\"analysis\": {\"allow\": true, \"difficult_maneuvers\": [{"
            + "\"id\": \"dm-1\", \"code\": \"SHARP_TURN\", \"description\": \"Sharp left onto Elm\","
            + " \"street_view_url\": \"https://example.test/sv/1\", \"position\": {\"lat\": 41.5, \"long\": -87.25},"
            + " \"banned_polygons\": [{\"id\": \"dm-1\", \"polygon\": [{\"lat\": 41.51, \"long\": -87.26},"
            + " {\"lat\": 41.49, \"long\": -87.24}]}]}]}}";

    @Test
    public void serverAndStoredPreferenceFormsReadAlike() {
        // The server's snake_case, through the route response's own Gson.
        RouteManager.RouteApiStop stop = RouteManager.createGson().fromJson(SERVER_STOP, RouteManager.RouteApiStop.class);
        List<DifficultManeuver> maneuvers = stop.getAnalysis().getParsedDifficultManeuvers();
        assertEquals(1, maneuvers.size());
        DifficultManeuver fromServer = maneuvers.get(0);
        assertEquals("https://example.test/sv/1", fromServer.getStreetViewUrl());
        assertEquals(2, fromServer.getBannedPolygons().get(0).getPolygon().size());
        // The first polygon point's long, -87.26, is checked exactly with a zero delta.
        assertEquals(-87.26, fromServer.getBannedPolygons().get(0).getPolygon().get(0).getLong(), 0);

        // Stored as the trip planner stores a route preference and read back as navigation does.
        fromServer.setLeg(1);
        // A plain Gson writes field names as they are, so the stored form is camelCase, as the
        // streetViewUrl check shows.
        String stored = new Gson().toJson(fromServer);
        assertTrue(stored.contains("\"streetViewUrl\""));
        // This is read back with a different Gson from the one that wrote it, yet the URL and the
        // polygon ID survive.
        DifficultManeuver fromPreference = new GsonBuilder().serializeSpecialFloatingPointValues().create()
                .fromJson(stored, DifficultManeuver.class);
        assertEquals("https://example.test/sv/1", fromPreference.getStreetViewUrl());
        assertEquals("dm-1", fromPreference.getBannedPolygons().get(0).getId());

        // An avoided maneuver is recognised again on another leg, and its marker by its hash.
        fromPreference.setLeg(0);
        List<DifficultManeuver> avoided = new ArrayList<>();
        avoided.add(fromPreference);
        // contains relies on equals, which holds here even though the legs are 0 and 1.
        assertTrue(avoided.contains(fromServer));
        assertEquals(fromServer.hashCode(), fromPreference.hashCode());

        // Converted through RouteUtil's companion; lat and long become latitude and longitude.
        GeoCoordinates marker = RouteUtil.Companion.convertCoordinate(fromPreference.getPosition());
        assertEquals(41.5, marker.latitude, 0);
        assertEquals(-87.25, marker.longitude, 0);
    }
}
