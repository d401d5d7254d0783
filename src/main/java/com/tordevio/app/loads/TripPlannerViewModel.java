package com.tordevio.app.loads;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.tordevio.app.loads.command.LoadChangeCommand;
import com.tordevio.app.loads.event.RoutePolicyEvent;
import com.tordevio.app.routing.DifficultManeuver;
import com.tordevio.app.routing.RouteEvaluator;
import com.tordevio.app.routing.TripPolicyResult;
import com.tordevio.app.search.Poi;
import com.tordevio.app.search.SearchOptions;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.google.gson.Gson;
import com.here.sdk.mapview.MapMarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the trip planner keeps across a configuration change: the load and selected stop, the
 * screen and map state, the calculated routes with their maneuvers, points of interest and policy
 * results, the driver's saved avoid, ignore and mute choices, and a load change waiting for a
 * sync.
 */
public class TripPlannerViewModel extends ViewModel {

    private static final String LOG_TAG = TripPlannerViewModel.class.getCanonicalName();

    public String mLoadId;
    public Load mLoad;
    public Stop mSelectedStop;

    public TripPlannerActivity.TripPlannerState mTripState = TripPlannerActivity.TripPlannerState.EVEN_SPLIT;
    public TripPlannerActivity.MapMode mMapMode = TripPlannerActivity.MapMode.MAP;
    public boolean mIncludeMyLocation = false;
    public boolean mSnackbarDismissed = false;
    public boolean isTruckRestrictionsShown = false;

    public RouteEvaluator mRouteEvaluator;
    /**
     * Drawn routes by leg.
     */
    public TreeMap<Integer, MapRoute> mRoutes = new TreeMap<>();
    public List<DifficultManeuver> mDangerousManeuvers = new ArrayList<>();
    public List<DifficultManeuver> mAvoidManeuvers;
    public List<DifficultManeuver> mIgnoreManeuvers;

    public SearchOptions mSearchOptions = new SearchOptions(1, new ArrayList<>());
    public Map<MapMarker, Poi> mPois = new HashMap<>();

    public ArrayList<TripPolicyResult> mPolicyResults;
    public RoutePolicyEvent.Status mPolicyStatus;
    /**
     * Policy results the driver muted, from the saved route preferences and the policy dialog.
     */
    private List<TripPolicyResult> mMutedPolicies = new ArrayList<>();

    /**
     * A load change saved while the messaging sync runs; handled when the sync ends.
     */
    public LoadChangeCommand syncCommand;
    public LoadChange syncLoadChange;

    public boolean hasRoutes() {
        return mRoutes != null && !mRoutes.isEmpty();
    }

    public boolean isSyncInProgress() {
        return syncCommand != null && syncLoadChange != null;
    }

    /**
     * Finds the selected stop again, by internal stop number, in the current load.
     */
    public void updateSelectedStop() {
        if (mSelectedStop != null && mLoad != null) {
            mSelectedStop = mLoad.getStopByInternal(mSelectedStop.getInternalStopNumber());
        }
    }

    /**
     * Takes the driver's saved choices: avoided and ignored maneuvers and muted policies. A
     * maneuver is in one of the avoid and ignore lists at most, the latest decision winning.
     */
    public void assignPreferences(List<RoutePreference> prefs, Gson gson) {
        if (prefs == null) {
            return;
        }
        for (RoutePreference pref : prefs) {
            String decision = pref.getRouteDecision();
            try {
                if (TripPlannerActivity.AVOID.equals(decision) || TripPlannerActivity.IGNORE.equals(decision)) {
                    DifficultManeuver maneuver = gson.fromJson(pref.getAnalysisResult(), DifficultManeuver.class);
                    if (mAvoidManeuvers == null) {
                        mAvoidManeuvers = new ArrayList<>();
                    }
                    if (mIgnoreManeuvers == null) {
                        mIgnoreManeuvers = new ArrayList<>();
                    }
                    boolean avoid = TripPlannerActivity.AVOID.equals(decision);
                    (avoid ? mIgnoreManeuvers : mAvoidManeuvers).remove(maneuver);
                    List<DifficultManeuver> to = avoid ? mAvoidManeuvers : mIgnoreManeuvers;
                    if (!to.contains(maneuver)) {
                        to.add(maneuver);
                    }
                } else if (TripPlannerActivity.MUTE.equals(decision)) {
                    TripPolicyResult result = gson.fromJson(pref.getAnalysisResult(), TripPolicyResult.class);
                    result.setMuted(true);
                    addMutedPolicies(Collections.singletonList(result));
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "Skipping route preference " + pref.getPreferenceHandle() + ": " + e.getMessage());
            }
        }
    }

    public void addMutedPolicies(List<TripPolicyResult> results) {
        for (TripPolicyResult result : results) {
            TripPolicyResult known = findById(mMutedPolicies, result.getId());
            if (known != null) {
                mMutedPolicies.remove(known);
            }
            mMutedPolicies.add(result);
        }
    }

    /**
     * Marks the current policy results the driver muted, with the reason given.
     */
    public void applyMutes() {
        if (mPolicyResults == null) {
            return;
        }
        for (TripPolicyResult result : mPolicyResults) {
            TripPolicyResult muted = findById(mMutedPolicies, result.getId());
            if (muted != null) {
                result.setMuted(true);
                result.setReason(muted.getReason());
            }
        }
    }

    /**
     * Leaves in the dangerous list only maneuvers the driver has not yet avoided or ignored.
     */
    public void dedupeManeuvers() {
        if (mDangerousManeuvers == null) {
            return;
        }
        if (mAvoidManeuvers != null) {
            mDangerousManeuvers.removeAll(mAvoidManeuvers);
        }
        if (mIgnoreManeuvers != null) {
            mDangerousManeuvers.removeAll(mIgnoreManeuvers);
        }
    }

    public boolean hasAvoid(DifficultManeuver maneuver) {
        return mAvoidManeuvers != null && mAvoidManeuvers.contains(maneuver);
    }

    /**
     * The maneuver a marker stands for: its "description" metadata holds the maneuver's hash code.
     */
    public DifficultManeuver findDangerousManeuver(MapMarker marker) {
        if (marker.getMetadata() == null) {
            return null;
        }
        String key = marker.getMetadata().getString("description");
        for (List<DifficultManeuver> list : Arrays.asList(listOrEmpty(mDangerousManeuvers),
                listOrEmpty(mAvoidManeuvers), listOrEmpty(mIgnoreManeuvers))) {
            for (DifficultManeuver maneuver : list) {
                if (String.valueOf(maneuver.hashCode()).equals(key)) {
                    return maneuver;
                }
            }
        }
        return null;
    }

    public Poi findPoi(MapMarker marker) {
        return mPois != null ? mPois.get(marker) : null;
    }

    private static List<DifficultManeuver> listOrEmpty(List<DifficultManeuver> list) {
        return list != null ? list : new ArrayList<>();
    }

    private static TripPolicyResult findById(List<TripPolicyResult> results, String id) {
        for (TripPolicyResult result : results) {
            if (result.getId() != null && result.getId().equals(id)) {
                return result;
            }
        }
        return null;
    }
}
