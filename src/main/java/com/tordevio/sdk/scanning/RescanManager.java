package com.tordevio.sdk.scanning;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.scanning.event.RescanCompletedEvent;
import com.tordevio.sdk.scanning.event.RescanRequestListChangedEvent;
import com.tordevio.sdk.scanning.event.RescanRequestUpdateFailedEvent;
import com.tordevio.sdk.scanning.event.RescanRequestUpdateSucceededEvent;
import com.tordevio.sdk.scanning.event.SynchronizeEndedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeFailedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeStartedEvent;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Keeps the driver's open rescan requests, fetched from the DriveAxle backend and stored so they
 * show offline, and tells the backend when one is declined or completed.
 */
public class RescanManager {

    private static final String LOG_TAG = RescanManager.class.getName();
    protected static final String PREFS_NAME = RescanManager.class.getName();
    protected static final String KEY_REQUESTS = "rescan_requests";

    @Inject protected IConfig mConfig;
    @Inject protected SessionManager mSessionManager;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected EventBus mEventBus;

    protected Application mApplication;
    protected List<RescanRequest> mRequests = new ArrayList<>();

    /** The backend's answer to the list request. */
    protected static class RescanRequestsResponse {
        protected List<RescanRequest> rescanRequests;
    }

    public RescanManager(Application application) {
        mApplication = application;
        ((InjectingApplication) application).getAppComponent().inject(this);
        reset();
        mEventBus.register(this);
    }

    /**
     * Reloads the stored requests, as after a change of user.
     */
    public void reset() {
        String json = getPreferences().getString(KEY_REQUESTS, null);
        List<RescanRequest> stored = json == null ? null
                : DocumentManager.createGsonWithUnderscoreNamingPolicy()
                        .fromJson(json, new TypeToken<List<RescanRequest>>() {}.getType());
        mRequests = stored == null ? new ArrayList<>() : stored;
    }

    public void destroyEverything() {
        getPreferences().edit().clear().commit();
        mRequests = new ArrayList<>();
    }

    public List<RescanRequest> getRequests() {
        return mRequests;
    }

    /**
     * The stored request of that id, or null.
     */
    public RescanRequest getRequest(String id) {
        for (RescanRequest request : mRequests) {
            if (request.getId() != null && request.getId().equals(id)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Forgets the request here only; the backend is not told.
     */
    public void deleteLocalRequest(String id) {
        List<RescanRequest> requests = new ArrayList<>(mRequests);
        requests.remove(getRequest(id));
        store(requests);
        mEventBus.post(new RescanRequestListChangedEvent());
    }

    /**
     * Fetches the open requests: GET /api/rescan_requests.json. Without a DriveAxle session
     * nothing is sent. The list changed event follows a failure too, with the stored requests.
     */
    public void synchronize() {
        Authentication auth = mSessionManager.getAuthentication();
        if (auth == null || !auth.isDriveAxleAuthenticated()) {
            return;
        }
        Uri uri = Uri.parse(mConfig.getDriveAxleBaseUrl() + "/api/rescan_requests.json").buildUpon()
                .appendQueryParameter("auth_token", auth.getDriveAxleAuthentication().getAccessToken())
                .build();
        FormRequest request = new FormRequest(Request.Method.GET, uri.toString(), null,
                Requests.makeDriveAxleHeaders(mConfig),
                (String response) -> {
                    RescanRequestsResponse parsed = DocumentManager.createGsonWithUnderscoreNamingPolicy()
                            .fromJson(response, RescanRequestsResponse.class);
                    store(parsed == null || parsed.rescanRequests == null
                            ? new ArrayList<>() : parsed.rescanRequests);
                    mEventBus.post(new SynchronizeEndedEvent());
                    mEventBus.post(new RescanRequestListChangedEvent());
                },
                (VolleyError error) -> {
                    Log.d(LOG_TAG, "Rescan request list error: " + error);
                    mEventBus.post(new SynchronizeFailedEvent(error));
                    mEventBus.post(new SynchronizeEndedEvent());
                    mEventBus.post(new RescanRequestListChangedEvent());
                });
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mEventBus.post(new SynchronizeStartedEvent());
        mRequestQueue.add(request);
    }

    /**
     * PUT /api/rescan_requests/{id}/decline.json with the reason's id. Once the backend accepts,
     * the request is forgotten here.
     */
    public void declineRescan(RescanRequest request, String declineReasonId) {
        Map<String, String> params = new HashMap<>();
        params.put("decline_reason_id", declineReasonId);
        update(request.getId(), "decline", params,
                (String response) -> {
                    deleteLocalRequest(request.getId());
                    mEventBus.post(new RescanRequestUpdateSucceededEvent());
                },
                (VolleyError error) -> {
                    Log.d(LOG_TAG, "Decline rescan error: " + error);
                    mEventBus.post(new RescanRequestUpdateFailedEvent());
                });
    }

    /**
     * The driver sent the document that answers the request: PUT
     * /api/rescan_requests/{id}/complete.json.
     */
    public void onEvent(RescanCompletedEvent event) {
        update(event.getId(), "complete", new HashMap<>(),
                (String response) -> Log.d(LOG_TAG, "Rescan request completed: " + event.getId()),
                (VolleyError error) -> Log.d(LOG_TAG, "Complete rescan error: " + error));
    }

    protected void update(String id, String action, Map<String, String> params,
                          com.android.volley.Response.Listener<String> listener,
                          com.android.volley.Response.ErrorListener errorListener) {
        Authentication auth = mSessionManager.getAuthentication();
        if (auth == null || auth.getDriveAxleAuthentication() == null) {
            errorListener.onErrorResponse(new VolleyError("Not signed in to DriveAxle"));
            return;
        }
        params.put("auth_token", auth.getDriveAxleAuthentication().getAccessToken());
        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "*/*");
        FormRequest request = new FormRequest(Request.Method.PUT,
                mConfig.getDriveAxleBaseUrl() + "/api/rescan_requests/" + Uri.encode(id) + "/" + action + ".json",
                params, headers, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    protected void store(List<RescanRequest> requests) {
        mRequests = requests;
        Gson gson = DocumentManager.createGsonWithUnderscoreNamingPolicy();
        getPreferences().edit().putString(KEY_REQUESTS, gson.toJson(requests)).apply();
    }

    protected SharedPreferences getPreferences() {
        return mApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
