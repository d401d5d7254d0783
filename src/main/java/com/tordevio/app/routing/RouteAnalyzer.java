/*
 * Evaluates route legs by running a JavaScript rule script in an embedded V8 runtime. The
 * constructor executes the script once and keeps a handle to its JSON global. analyze serializes
 * the load and route stop with Gson, turns them into JS objects with JSON.parse, and calls the
 * script's global executeRules with them. It then copies the returned fields into the result.
 * finish releases the JSON handle and then the runtime, so it has to be the last call.
 */
package com.tordevio.app.routing;

import android.util.Log;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.tordevio.app.analytics.Analytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class RouteAnalyzer {
    private static final String LOG_TAG = RouteAnalyzer.class.getName();

    /**
     * Handle to the script runtime's JSON global, reused for every parse; it stays null when the
     * script is null or fails to run.
     */
    V8Object json;
    private String serverScript;
    private Gson mGson;
    private V8 runtime;

    public RouteAnalyzer(String script) {
        serverScript = script;

        // With a null script no runtime is created, and analyze later skips the rule branch.
        if (script != null) {
            try {
                runtime = V8.createV8Runtime();
                runtime.executeVoidScript(serverScript);

                json = runtime.getObject("JSON");

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error executing analysis server script: " + e.getMessage());
                Analytics.logException(e);
            }
        }
    }

    public void analyze(RouteAnalysisResult result) {
        long startTime = System.currentTimeMillis();

        // A fresh list on each call, because parseOutput appends to it; reusing it would pile up
        // maneuvers from earlier runs.
        result.difficultManeuvers = new ArrayList<DifficultManeuver>();

        // Encode the load as JSON
        String jsonLoad = createGson().toJson(result.load);

        // Three cases. With a script and a stop, the rules run. With no stop, the leg is allowed
        // because there is nothing to check. With no script but a stop, allow is left as it was
        // (false by default).
        if (serverScript != null && result.routeStop != null) {

            V8Array parameters = null;
            V8Object loadEnvelope = null;
            V8Object routeEnvelope = null;
            V8Array executeRulesParams = null;
            V8Object executeRulesResult = null;

            try {
                // Values cross into JS as JSON text and are parsed there, so the script receives
                // plain JS objects rather than Java proxies.
                parameters = new V8Array(runtime).push(jsonLoad);

                loadEnvelope = (V8Object) json.executeObjectFunction("parse", parameters);
                // The first argument array is released before the variable is reused, so finally
                // only has the second one left to free.
                parameters.release();
                parameters = null;
                parameters = new V8Array(runtime).push(createGson().toJson(result.routeStop));
                routeEnvelope = (V8Object) json.executeObjectFunction("parse", parameters);

                // executeRules is called with the load first and the route stop second.
                executeRulesParams = new V8Array(runtime).push(loadEnvelope).push(routeEnvelope);

                executeRulesResult =
                        (V8Object) runtime.executeFunction("executeRules", executeRulesParams);

                // Only the keys the script returned are copied, so fields it omits keep their
                // earlier values.
                parseOutput(result, executeRulesResult);

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error executing analysis script: " + e.getMessage());
                Analytics.logException(e);
                // Any failure blocks the leg. This includes a script error and a return value that
                // is not an object, which makes the cast throw.
                result.allow = false;
            } finally {
                if (executeRulesResult != null) {
                    executeRulesResult.release();
                }

                if (executeRulesParams != null) {
                    executeRulesParams.release();
                }

                if (parameters != null) {
                    parameters.release();
                }

                if (routeEnvelope != null) {
                    routeEnvelope.release();
                }

                if (loadEnvelope != null) {
                    loadEnvelope.release();
                }
            }
        } else {
            if (result.routeStop == null) {
                Log.d(LOG_TAG, "route results are null");
                result.allow = true;
            }
        }

        long endTime = System.currentTimeMillis();

        // The milliseconds are shown as seconds, e.g. 1250 ms is logged as 1.25.
        Log.d(LOG_TAG, "Time to analyze: " + ((float) (endTime - startTime) / 1000));
    }

    /**
     * json is a handle owned by the runtime, so it is released before the runtime itself; errors
     * here are only logged.
     */
    public void finish() {
        try {
            if (json != null) {
                json.release();
            }

            if (runtime != null) {
                runtime.release();
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error finishing: " + e.getMessage());
        }
    }

    /**
     * Copies each known key only when it is present. For example, {allow: true} sets allow and
     * leaves the warning, TTS text and retry delay untouched.
     */
    private static void parseOutput(RouteAnalysisResult result, V8Object output) {
        if (output.contains("allow")) {
            result.allow = output.getBoolean("allow");
        }

        if (output.contains("warningMessage")) {
            result.warningMessage = output.getString("warningMessage");
        }

        if (output.contains("ttsMessage")) {
            result.ttsMessage = output.getString("ttsMessage");
        }

        if (output.contains("retryDelay")) {
            result.retryDelay = output.getInteger("retryDelay");
        }

        if (output.contains("difficultManeuvers")) {
            // Every element handle is released after it is converted, and the array handle is
            // released last.
            V8Array difficultManeuvers = output.getArray("difficultManeuvers");
            for (int i = 0; i < difficultManeuvers.length(); i++) {
                V8Object maneuver = (V8Object) difficultManeuvers.get(i);
                result.difficultManeuvers.add(parseManeuver(maneuver));
                maneuver.release();
            }
            difficultManeuvers.release();
        }
    }

    /**
     * Builds one maneuver; missing string keys become null. Coordinates are read from "lat" and
     * "long" keys.
     */
    private static DifficultManeuver parseManeuver(V8Object maneuver) {
        String id = maneuver.contains("id") ? maneuver.getString("id") : null;
        String code = maneuver.contains("code") ? maneuver.getString("code") : null;
        String description =
                maneuver.contains("description") ? maneuver.getString("description") : null;
        String streetViewUrl =
                maneuver.contains("streetViewUrl") ? maneuver.getString("streetViewUrl") : null;

        LatLng position = null;
        Object positionObj = maneuver.get("position");
        // A position is only built when the value is a V8 object; otherwise it stays null.
        if (positionObj != null && positionObj instanceof V8Object) {
            V8Object positionV8Obj = (V8Object) positionObj;
            Double lat = positionV8Obj.getDouble("lat");
            Double lng = positionV8Obj.getDouble("long");

            position = new LatLng(lat, lng);

            positionV8Obj.release();
        }

        List<BannedPolygon> bannedPolygons = null;
        Object polygonsObj = maneuver.get("bannedPolygons");
        // Banned polygons are read from an array of {id, polygon} objects, where polygon is an
        // array of {lat, long} points.
        if (polygonsObj != null && polygonsObj instanceof V8Array) {
            V8Array polygonsV8Arr = (V8Array) polygonsObj;

            bannedPolygons = new ArrayList<BannedPolygon>();
            for (int i = 0; i < polygonsV8Arr.length(); i++) {

                String pId = null;
                List<LatLng> polygon = new ArrayList<LatLng>();

                Object polygonObj = polygonsV8Arr.get(i);
                // An entry that is not an object adds null, so the list keeps the same length and
                // index order as the script's array.
                BannedPolygon bannedPolygon = null;

                if (polygonObj instanceof V8Object) {
                    V8Object pObj = (V8Object) polygonObj;
                    pId = pObj.contains("id") ? pObj.getString("id") : null;

                    V8Array pointsV8Arr = (V8Array) pObj.get("polygon");

                    for (int j = 0; j < pointsV8Arr.length(); j++) {
                        V8Object plat = (V8Object) pointsV8Arr.get(j);

                        Double lat = plat.getDouble("lat");
                        Double lng = plat.getDouble("long");

                        polygon.add(new LatLng(lat, lng));

                        plat.release();
                    }

                    bannedPolygon = new BannedPolygon(pId, polygon);

                    pointsV8Arr.release();
                    pObj.release();
                }

                bannedPolygons.add(bannedPolygon);
            }

            polygonsV8Arr.release();
        }

        return new DifficultManeuver(
                id, code, description, position, bannedPolygons, streetViewUrl);
    }

    /**
     * Builds one Gson lazily and reuses it. With LOWER_CASE_WITH_UNDERSCORES, a field named
     * stopNumber is emitted as stop_number, which is the shape the script receives.
     */
    private Gson createGson() {
        if (mGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ");
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            mGson = gsonBuilder.create();
        }
        return mGson;
    }
}
