/*
 * Fetches points of interest from the configured backend in two ways. execute sends a GET by
 * centre and radius and posts the result on the event bus as a PoiListReceivedEvent.
 * corridorSearch POSTs a JSON body built by CorridorWriter and hands the result to a
 * SearchCallback. Both read the stored identity, return without a request when there is none, and
 * add token and Accept headers to the user-agent headers.
 */
package com.tordevio.app.search;

import android.app.Application;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tordevio.app.Prefs;
import com.tordevio.app.search.event.PoiListReceivedEvent;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.util.GsonRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.here.sdk.core.GeoCoordinates;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PoiManager {

    private static final String LOG_TAG = PoiManager.class.getCanonicalName();

    /**
     * These three fields are filled by the app component inside the constructor, so they are
     * usable as soon as construction returns.
     */
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected IConfig mConfig;
    @Inject protected EventBus mEventBus;
    protected Application mApplication;
    private String baseUrl;

    /**
     * Gson target for the response: an object whose "pois" array becomes this list.
     */
    public static class PoisContainer {
        public List<Poi> pois;
    }

    public PoiManager(Application application) {
        mApplication = application;
        ((InjectingApplication) mApplication).getAppComponent().inject(this);
        // Must come after the inject call above, because mConfig is null until then.
        baseUrl = mConfig.getBaseUrl();
    }

    /**
     * Builds, for example, baseUrl + "/pois?lat=52.5&lng=13.4&radius=5.0"; the float radius is
     * appended in Java's decimal form.
     */
    public void execute(double lat, double lng, float radiusInKm) {
        Authentication auth = Prefs.getIdentity(mApplication);
        if (auth == null) {
            Log.w(LOG_TAG, "Authentication is null, skipping...");
            return;
        }
        String token = auth.getToken();

        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + token);
        headers.put("Accept", "application/json");
        String url = new StringBuilder(baseUrl + "/pois")
                .append("?lat=")
                .append(lat)
                .append("&lng=")
                .append(lng)
                .append("&radius=")
                .append(radiusInKm).toString();

        GsonRequest<PoisContainer> request = new GsonRequest<>(url,
                PoisContainer.class, headers, (PoisContainer container) -> {
            // A null container and a missing list both post an empty list, so every successful
            // response reaches subscribers as a list.
            if (container != null) {
                List<Poi> poiList = container.pois;
                if (poiList != null) {
                    Log.d(LOG_TAG, "Pois found: " + poiList.size());
                    mEventBus.post(new PoiListReceivedEvent(poiList));
                } else {
                    mEventBus.post(new PoiListReceivedEvent(new ArrayList<>()));
                }
            } else {
                Log.w(LOG_TAG, "Poi container is null.");
                mEventBus.post(new PoiListReceivedEvent(new ArrayList<>()));
            }
        }, (VolleyError error) -> {
            // On error no event is posted, so subscribers get nothing for a failed request.
            Log.d(LOG_TAG, "Error response from POI service: ", error);
            error.printStackTrace();
        });
        mRequestQueue.add(request);
    }

    public void corridorSearch(SearchCallback callback,
                               List<GeoCoordinates> coordinates,
                               List<String> layers,
                               SearchOptions options,
                               String message)
    {
        // The body is serialized before the identity check; if there is no identity, the method
        // returns and the callback is never called.
        final String body = CorridorWriter.INSTANCE.toJson(coordinates, layers, options, message);

        Authentication auth = Prefs.getIdentity(mApplication);
        if (auth == null) {
            Log.w(LOG_TAG, "Authentication is null, skipping...");
            return;
        }
        String token = auth.getToken();

        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + token);
        headers.put("Accept", "application/json");
        // This is the same path as execute, but with no query string; the search parameters travel
        // in the POST body.
        String url = new StringBuilder(baseUrl + "/pois").toString();

        GsonRequest<PoisContainer> request = new GsonRequest<PoisContainer>(Request.Method.POST,
                url,
                PoisContainer.class,
                headers,
                container -> {
                    // A null container is treated like a response without pois.
                    List<Poi> poiList = container != null ? container.pois : null;
                    if (poiList != null) {
                        Log.d(LOG_TAG, "Pois found: " + poiList.size());
                        callback.onSearchFinished(poiList);
                    } else {
                        callback.onSearchFinished(new ArrayList<>());
                    }
                },
                error -> {
                    Log.d(LOG_TAG, "Error response from POI service: ", error);
                    error.printStackTrace();
                    // Null on failure, unlike the empty list on success, lets the callback tell an
                    // error apart from an empty result.
                    callback.onSearchFinished(null);
                }){
            @Override
            public byte[] getBody(){
                // Sends the corridor JSON as the request body; String.getBytes() uses the
                // platform's default charset.
                return body.getBytes();
            }
        };

        // Volley's policy arguments are a 20-second timeout, zero retries and a backoff multiplier
        // of 1.0, so the request is tried exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        mRequestQueue.add(request);
    }

    public interface SearchCallback {
        void onSearchFinished(List<Poi> poiList);
    }
}
