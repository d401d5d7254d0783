/*
 * Collects the per-leg analysis results of one trip plan in a TreeMap keyed by leg index, and
 * derives trip-wide answers from them. These include whether every leg is allowed, the messages,
 * the combined difficult maneuvers, the summed duration and distance, a bounding box and the route
 * ids. Iteration is in ascending leg index, so "first" and "last" below mean lowest and highest
 * index. It also holds per-request settings, and stamps the trip plan UUID into each result as it
 * is added.
 */
package com.tordevio.app.routing;

import android.content.Context;
import android.util.Log;

import com.tordevio.sdk.util.Strings;
import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class RouteEvaluator {

    private static final String LOG_TAG = RouteEvaluator.class.getName();
    private RouteManager.RequestType mRequestType;
    private String mTripPlanUuid;
    private boolean isNavigation;
    private RouteManager.HOSRange mHOSRange;
    private Long mStartStopNumber;
    private boolean mHasMissingStops;

    private String mPolicyUrl;
    private String mLaneGuidanceUrl;

    /**
     * A TreeMap keeps keys in ascending index order; putting an existing index replaces that leg.
     */
    private Map<Integer, RouteAnalysisResult> analysisResults;
    private GeoCoordinates startLocation;

    public interface AnalysisCallback {
        void onAnalysisFinished();
    }

    private Context mContext;

    public RouteEvaluator(Context context, String tripPlanUuid) {
        mContext = context;
        // A null UUID is replaced with a random one, so getTripPlanUuid is not null right after
        // construction.
        if (tripPlanUuid == null) {
            mTripPlanUuid = UUID.randomUUID().toString();
        } else {
            mTripPlanUuid = tripPlanUuid;
        }
        analysisResults = new TreeMap<Integer, RouteAnalysisResult>();
    }

    /**
     * Results already added keep their old batchUuid; only later addResults calls pick up the new
     * value.
     */
    public void setTripPlanUuid(String uuid) {
        mTripPlanUuid = uuid;
    }

    public void setIsNavigation(boolean isNavigation) {
        this.isNavigation = isNavigation;
    }

    public boolean isNavigation() {
        return isNavigation;
    }

    public void setHasMissingStops(boolean hasMissingStops) {
        mHasMissingStops = hasMissingStops;
    }

    public void setStartLocation(GeoCoordinates startLocation) {
        this.startLocation = startLocation;
    }

    public GeoCoordinates getStartLocation() {
        return startLocation;
    }

    public boolean hasMissingStops() {
        return mHasMissingStops ? true : false;
    }

    public void setStartStopNumber(long startStopNumber) {
        mStartStopNumber = startStopNumber;
    }

    public Long getStartStopNumber() {
        return mStartStopNumber;
    }

    public void addResults(int index, RouteAnalysisResult routeAnalysisResult) {
        // The batch id is taken from the current trip UUID at the moment the result is added.
        routeAnalysisResult.batchUuid = getTripPlanUuid();
        analysisResults.put(index, routeAnalysisResult);
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up here.
     */
    public Map<Integer, RouteAnalysisResult> getAnalysisResults() {
        return analysisResults;
    }

    /**
     * Builds a new index-ordered map of route stops; a value is null for a leg that has no stop.
     */
    public Map<Integer, RouteManager.RouteApiStop> getRouteResults() {
        Map<Integer, RouteManager.RouteApiStop> routeResults =
                new TreeMap<Integer, RouteManager.RouteApiStop>();
        for (Integer i : analysisResults.keySet()) {
            routeResults.put(i, analysisResults.get(i).routeStop);
        }
        return routeResults;
    }

    /**
     * Only the results and the missing-stops flag are reset; the UUID, request settings and start
     * location stay.
     */
    public void clear() {
        analysisResults.clear();
        mHasMissingStops = false;
    }

    /**
     * Null entries are skipped, and an empty map gives true. For example, leg 0 allowed and leg 1
     * not allowed gives false.
     */
    public boolean isAllowed() {
        boolean isValid = true;
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            if (result == null) {
                Log.d(LOG_TAG, "RAR is null");
                continue;
            }
            if (!result.allow) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * "Last" means the highest leg index whose error message is non-null.
     */
    public String getFatalErrorMessage() {
        // Returns the last error message received.
        String errorMessage = null;
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            if (result.errorMessage != null) {
                errorMessage = result.errorMessage;
            }
        }
        return errorMessage;
    }

    public String getTripPlanUuid() {
        return mTripPlanUuid;
    }

    /**
     * Stamps each maneuver with its leg index and returns the stored objects themselves, so setLeg
     * changes what the results hold.
     */
    public List<DifficultManeuver> getDangerousManeuvers() {
        List<DifficultManeuver> dangerousManeuvers = new ArrayList<DifficultManeuver>();
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            if (result == null) {
                continue;
            }
            if (result.difficultManeuvers != null) {
                for (DifficultManeuver dm : result.difficultManeuvers) {
                    dm.setLeg(i);
                    dangerousManeuvers.add(dm);
                }
            }
        }
        return dangerousManeuvers;
    }

    /**
     * Returns the warning from the lowest-index leg that has one.
     */
    public String getWarningMessage() {
        String warning = null;
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            if (result == null) {
                continue;
            }

            if (result.warningMessage != null) {
                warning = result.warningMessage;
                break;
            }
        }
        return warning;
    }

    /**
     * Takes the TTS text of the lowest-index non-null result even when that text is null; later
     * legs are not consulted.
     */
    public String getTTSMessage() {
        String tts = null;
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            if (result == null) {
                continue;
            }

            tts = result.ttsMessage;
            break;
        }
        return tts;
    }

    /**
     * Joins distinct messages in index order, e.g. "A", "B", "A" gives "A\nB"; returns null when
     * no leg has a message.
     */
    public String getErrorMessage() {
        List<String> errorMessages = new ArrayList<String>();
        for (Integer i : analysisResults.keySet()) {
            String errorMessage = analysisResults.get(i).errorMessage;
            if (errorMessage != null && !errorMessages.contains(errorMessage)) {
                errorMessages.add(errorMessage);
            }
        }

        if (errorMessages.size() > 0) {
            return Strings.join(errorMessages, "\n");
        } else {
            return null;
        }
    }

    /**
     * Sums each leg's base duration, truncated by intValue before adding; getDurationWithTraffic
     * sums the summary's duration in the same way.
     */
    public long getDuration() {
        long duration = 0;
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            RouteManager.RouteApiStop resultStop = result.routeStop;
            if (resultStop == null) {
                continue;
            }

            if (resultStop.getSummary() != null) {
                duration += resultStop.getSummary().getBaseDuration().intValue();
            }
        }
        return duration;
    }

    public void setHOSRange(RouteManager.HOSRange hosRange) {
        mHOSRange = hosRange;
    }

    public RouteManager.HOSRange getHOSRange() {
        return mHOSRange;
    }

    public long getDurationWithTraffic() {
        long duration = 0;

        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            RouteManager.RouteApiStop resultStop = result.routeStop;
            if (resultStop == null) {
                continue;
            }

            if (resultStop.getSummary() != null) {
                duration += resultStop.getSummary().getDuration().intValue();
            }
        }
        return duration;
    }

    /**
     * Lengths are summed as ints; legs with no stop or no summary add nothing.
     */
    public int getDistance() {
        int distance = 0;
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            RouteManager.RouteApiStop resultStop = result.routeStop;
            if (resultStop == null) {
                continue;
            }

            if (resultStop.getSummary() != null) {
                distance += resultStop.getSummary().getLength().intValue();
            }
        }
        return distance;
    }

    /**
     * The box covers every geometry point of all legs that have a stop.
     */
    public GeoBox getRouteBox() {
        List<GeoCoordinates> coords = new ArrayList<GeoCoordinates>();

        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult result = analysisResults.get(i);
            RouteManager.RouteApiStop resultStop = result.routeStop;
            if (resultStop == null) {
                continue;
            }

            if (resultStop.getGeometry() != null) {
                coords.addAll(resultStop.getGeometry());
            }
        }
        GeoBox box = GeoBox.containing(coords);
        return box;
    }

    /**
     * One route id per stored leg, in index order; updateForIgnore replaces them.
     */
    public List<String> getRouteIds() {
        List<String> ids = new ArrayList<String>();
        for (Integer i : analysisResults.keySet()) {
            ids.add(analysisResults.get(i).routeId);
        }
        return ids;
    }

    /**
     * Matches by equal hashCode, not equals. The break only leaves the inner loop, so if several
     * legs match, the highest index wins.
     */
    public String findRouteUuid(DifficultManeuver dm) {
        String s = null;
        for (RouteAnalysisResult rar : analysisResults.values()) {
            if (rar.difficultManeuvers != null) {
                for (DifficultManeuver fromList : rar.difficultManeuvers) {
                    if (fromList.hashCode() == dm.hashCode()) {
                        s = rar.routeId;
                        break;
                    }
                }
            }
        }

        if (s == null) {
            Log.d(LOG_TAG, "Could not find route_uuid for DM: " + dm.getId());
        }

        return s;
    }

    /**
     * Starts a new trip UUID and gives every non-null result a new routeId and timestamp. All
     * results share the same ignore and avoid lists; batchUuid is not changed here.
     */
    public void updateForIgnore(
            List<DifficultManeuver> ignore,
            List<DifficultManeuver> avoid) {
        mTripPlanUuid = UUID.randomUUID().toString();
        for (Integer i : analysisResults.keySet()) {
            RouteAnalysisResult rar = analysisResults.get(i);
            if (rar != null) {
                rar.routeId = UUID.randomUUID().toString();
                rar.generatedAt = new Date();
                rar.ignoredManeuvers = ignore;
                rar.avoidedManeuvers = avoid;
            }
        }
    }

    public RouteManager.RequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(RouteManager.RequestType requestType) {
        mRequestType = requestType;
    }

    public String getPolicyUrl() {
        return mPolicyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        mPolicyUrl = policyUrl;
    }

    public String getLaneGuidanceUrl() {
        return mLaneGuidanceUrl;
    }

    public void setLaneGuidanceUrl(String laneGuidanceUrl) {
        mLaneGuidanceUrl = laneGuidanceUrl;
    }
}
