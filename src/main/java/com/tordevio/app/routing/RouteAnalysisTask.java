/*
 * Runs the rule analysis of every stored leg off the main thread. One RouteAnalyzer is created for
 * the run, and each non-null result in the map is analyzed in iteration order, with a cancellation
 * check before each leg. The analyzer is finished after the loop ends, breaks or stops on a caught
 * Exception. The task returns nothing; callers read the analyzed results from the map they passed
 * in.
 */
package com.tordevio.app.routing;

import android.os.AsyncTask;
import android.util.Log;

import com.tordevio.app.analytics.Analytics;

import java.util.Map;

public class RouteAnalysisTask extends AsyncTask<Void, Void, Void> {

    private static final String LOG_TAG = RouteAnalysisTask.class.getName();

    /**
     * Shared with the caller, not copied; analyze mutates these result objects in place.
     */
    protected Map<Integer, RouteAnalysisResult> mRouteResults;
    protected String mScript;

    public RouteAnalysisTask(Map<Integer, RouteAnalysisResult> routeResults, String script) {
        mRouteResults = routeResults;
        mScript = script;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // J2V8 ties a runtime to the thread that created it, so the analyzer is built here to keep
        // analyze and finish on that same background thread.
        RouteAnalyzer analyzer = new RouteAnalyzer(mScript);
        try {
            for (Integer key : mRouteResults.keySet()) {
                if (isCancelled()) {
                    Log.d(LOG_TAG, "Task is canceled, quiting...");
                    break;
                }
                RouteAnalysisResult result = mRouteResults.get(key);
                if (result == null) {
                    Log.i(LOG_TAG, "routeResults is null for index: " + key);
                } else {
                    analyzer.analyze(result);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error analyzing route results: ", e);
            Analytics.logException(e);
        }

        analyzer.finish();
        return null;
    }
}
