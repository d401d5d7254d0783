/*
 * Uploads route-policy logs with an authenticated PUT and keeps an on-disk queue of uploads to
 * retry. sendLogSync and checkForAndResendFiles each start an AsyncTask whose background work
 * calls sendToServer. sendToServer blocks on a RequestFuture for up to 60 seconds, then reports a
 * status and any parsed results to the callback field. On a timeout, or on a Volley error that is
 * not a 4xx reply, a first attempt writes the request URL into a file named after the key. A later
 * resend pass reads that file back as the URL and deletes it on success or a 4xx reply.
 */
package com.tordevio.app.routing;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.loads.event.RoutePolicyEvent;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteLogManager {

    private static final String LOG_TAG = RouteLogManager.class.getName();

    /**
     * Subfolder of the app cache dir that holds queued uploads; getFilePath writes into it and
     * checkForAndResendFiles lists it.
     */
    public static final String FOLDER = "route_analysis";
    /**
     * RFC 3339 timestamp pattern; StringSerializer builds its departure-time formatter from it.
     */
    public static final String RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    @Inject protected IConfig mConfig;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected SessionManager mSessionManager;
    @Inject protected RequestQueue mRequestQueue;

    /**
     * Source of the cache dir for queued files, and the object the constructor injects from.
     */
    protected Application mApplication;

    protected Map<String, String> params;
    protected Map<String, String> headers;

    /**
     * Set by each sendLogSync call and read at the end of every sendToServer, resends included, so
     * a newer sendLogSync call replaces the listener for any send still running. When it is null,
     * results are dropped.
     */
    protected RouteLogCallback callback;

    public RouteLogManager(Application app) {
        this.mApplication = app;
        ((InjectingApplication)mApplication).getAppComponent().inject(this);
    }

    /**
     * Returns at once and the upload runs on an AsyncTask background thread. The evaluator's trip
     * plan UUID is the key for any retry file, and no file is passed for deletion, so a failure
     * may queue a retry.
     */
    public void sendLogSync(final RouteEvaluator re, final RouteLogCallback callback) {
        Log.d(LOG_TAG, "sendLogSync");
        this.callback = callback;
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("routeRequestType", re.getRequestType().getType());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error adding to json: " + e.getMessage(), e);
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    sendToServer(re.getPolicyUrl(), re.getTripPlanUuid(), mApplication.getCacheDir(), null, re.getRequestType());
                } catch (OutOfMemoryError e) {
                    // The OutOfMemoryError is caught so the background task ends without crashing;
                    // it is logged and reported through Analytics as a plain Exception carrying
                    // its message.
                    Log.e(LOG_TAG, "OutOfMemoryError: " + e.getMessage());
                    Analytics.logException(new Exception(e.getMessage()));
                }
                return null;
            }
        }.execute();
    }

    protected static String getJSONObjectAsString(JSONObject jsonObject) throws OutOfMemoryError {
        Gson gson = new Gson();
        return gson.toJson(jsonObject);
    }

    /**
     * Must run off the main thread because it blocks for up to 60 seconds. toDelete is null on a
     * first attempt and is the queued file on a resend, which decides whether a failure writes a
     * new file or leaves the existing one. The callback is skipped when authentication is missing
     * or fileKey is null.
     */
    private void sendToServer(String policyUrl, final String fileKey, File cacheDir, File toDelete, RouteManager.RequestType requestType) {
        if (mSessionManager.getAuthentication() == null) {
            Log.w(LOG_TAG, "Authentication is null, skipping...");
            return;
        }

        if (policyUrl == null) {
            Log.w(LOG_TAG, "Policy url is null, abort route logs request");
            RoutePolicyEvent.Status status = RoutePolicyEvent.Status.SERVER_FAILURE;
            if (callback != null) {
                callback.onRouteLogFinished(status, null);
            }
            return;
        }

        // An absolute http or https URL, such as one read back from a cache file, is used as
        // given. Anything else is treated as a path on the configured base URL.
        String url = policyUrl.startsWith("http") ? policyUrl : mConfig.getBaseUrl() + policyUrl;
        Log.d(LOG_TAG, "Sending route log to: " + url);

        // With no key nothing is sent and the callback is not called; a queued file passed in is
        // deleted.
        if (fileKey == null) {
            if (toDelete != null) {
                try {
                    toDelete.delete();
                } catch (Exception e) { Log.w(LOG_TAG, "Failed to delete file: ", e); }
            }
            return;
        }

        String accessToken = mSessionManager.getAuthentication().getToken();
        final String finalUrl = url;
        Map<String, String> extraHeaders = UserAgent.createHeaders(mConfig, mApplication);
        // The token comes from the authentication checked non-null above, sent in the form "Token
        // token=<value>".
        extraHeaders.put("Authorization", "Token token=" + accessToken);
        extraHeaders.put("Content-Encoding", "gzip");
        extraHeaders.put("Content-Type", "application/json");

        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.PUT, finalUrl,
            requestFuture, requestFuture) {

            // Volley's base getHeaders returns an immutable empty map, so putAll on it would throw
            // UnsupportedOperationException. A null or empty result is therefore replaced with a
            // fresh HashMap before the extra headers are added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.putAll(extraHeaders);
                return headers;
            }
        };
        // Single attempt with a 60 second socket timeout
        int socketTimeout = 60000;
        int maxRetries = 0;
        int backOffMultiplier = 1;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, maxRetries, backOffMultiplier);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);

        // Stays null unless the request succeeds and the body parses.
        List<TripPolicyResult> results = null;
        RoutePolicyEvent.Status status;
        try {
            // Blocks this background thread until Volley delivers the response or error, or until
            // 60 seconds pass.
            String response = requestFuture.get(60, TimeUnit.SECONDS);
            Log.d(LOG_TAG, "Response: " + response);
            results = parseResponse(response);
            Log.d(LOG_TAG, "Successfully sent route policy for: " + fileKey);
            status = RoutePolicyEvent.Status.SUCCESS;
            // On a resend, success removes the queued file.
            if (toDelete != null){
                Log.d(LOG_TAG, "Deleting file: " + toDelete.getAbsolutePath());
                toDelete.delete();
            }


        } catch (InterruptedException e) {
            // Interruption queues nothing and leaves any existing file for the next pass.
            Log.i(LOG_TAG, "Error interrupted");
            status = RoutePolicyEvent.Status.NETWORK_FAILURE;
        } catch (ExecutionException e) {
            Log.d(LOG_TAG, "Error executing: " + e.getMessage());
            if (e.getCause() instanceof VolleyError) {
                VolleyError error = (VolleyError)e.getCause();
                if (error != null && error.networkResponse != null) {
                    // A 4xx reply counts as final: a queued file is deleted and nothing new is
                    // written. For example, a 404 on a resend removes the file, while a 503 on a
                    // first attempt writes one.
                    if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500){
                        Log.w(LOG_TAG, "Bad response from server");
                        if (toDelete != null) {
                            toDelete.delete();
                        }
                    } else {
                        // If file already exists, don't process again
                        if (toDelete == null) {
                            writeToFile(finalUrl.getBytes(StandardCharsets.UTF_8), fileKey, cacheDir);
                        }
                    }
                } else {
                    // If file already exists, don't process again
                    if (toDelete == null) {
                        writeToFile(finalUrl.getBytes(StandardCharsets.UTF_8), fileKey, cacheDir);
                    }
                }
            } else {
                // A cause that is not a VolleyError is only logged, so no retry file is written,
                // though the status still becomes SERVER_FAILURE.
                Log.d(LOG_TAG, "Failed sending route log: " + e.getCause(), e);
            }
            status = RoutePolicyEvent.Status.SERVER_FAILURE;
        } catch (TimeoutException e) {
            // A timeout on a first attempt queues the URL and reports NETWORK_FAILURE.
            Log.w(LOG_TAG, "TimeoutException: " + e.getMessage());
            // If file already exists, don't process again
            if (toDelete == null) {
                writeToFile(finalUrl.getBytes(StandardCharsets.UTF_8), fileKey, cacheDir);
            }
            status = RoutePolicyEvent.Status.NETWORK_FAILURE;

        }
        // Reached for every outcome past the key check; results is null on all failure paths.
        if (callback != null) {
            callback.onRouteLogFinished(status, results);
        }
    }

    /**
     * Callers pass the UTF-8 bytes of the request URL, which become the whole file body that
     * checkForAndResendFiles reads back as the URL. A write IOException is only printed.
     */
    private void writeToFile(byte[] json, String fileKey, File cacheDir) {
        String file = getFilePath(fileKey, cacheDir);
        Log.d(LOG_TAG, "Writing file to: " + file);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file with a single read call into a buffer sized from file.length(); returns
     * null if opening or reading throws.
     */
    private byte[] readFromFile(File file) {
        byte[] bytes = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            bytes = new byte[(int)file.length()];
            fis.read(bytes, 0, (int)file.length());
        } catch (Exception e) { Log.e(LOG_TAG, "Error reading file: " + e.getMessage(), e); }
        return bytes;
    }

    /**
     * Returns the tripPolicyResults list, or null when the body is not valid JSON for
     * ResultsContainer or parses to no object, as with an empty body.
     */
    private List<TripPolicyResult> parseResponse(String response) {
        Gson gson = LoadManager.createGson();
        ResultsContainer container;
        try {
            container = gson.fromJson(response, ResultsContainer.class);
        } catch (JsonParseException e) {
            Log.w(LOG_TAG, "Could not parse response: " + e.getMessage(), e);
            return null;
        }
        return container != null ? container.tripPolicyResults : null;
    }

    /**
     * Builds <cacheDir>/route_analysis/<key>:<millis>.json.gz, creating the folder if needed, and
     * returns null if it cannot be created. The timestamp keeps repeated failures for one key in
     * separate files; key "abc" at 1234 ms gives "abc:1234.json.gz".
     */
    private String getFilePath(String fileKey, File cacheDir) {
        File directory = new File(cacheDir, FOLDER);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e(LOG_TAG, "failed to create directory");
                return null;
            }
        }
        long timestamp = System.currentTimeMillis();
        File file = new File(directory.getPath() + File.separator + fileKey + ":" + timestamp + ".json.gz");
        return file.getAbsolutePath();
    }

    /**
     * Retries every queued file in turn on one background task, each send blocking up to 60
     * seconds. Each send passes the file as toDelete, so a failed resend never writes a second
     * copy, and the file stays for the next pass unless the server answers with success or a 4xx.
     * Any exception ends the loop and leaves the remaining files for a later call.
     */
    public void checkForAndResendFiles() {
        final File cacheDir = mApplication.getCacheDir();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d(LOG_TAG, "Checking for route logs...");
                try {
                    File directory = new File(cacheDir, FOLDER);
                    final File[] files = directory.listFiles();
                    if (files == null || files.length == 0) {
                        Log.v(LOG_TAG, "No route files to resend..");
                        return null;
                    }
                    Log.i(LOG_TAG, "Route logs to resend: " + files.length);
                    for (File file : files) {
                        final String fileName = file.getName();
                        Log.d(LOG_TAG, "Found name: " + fileName);

                        // Reverses getFilePath's naming: "abc:1234.json.gz" becomes "abc:1234",
                        // then the part before the first colon gives "abc". A key that itself
                        // contains a colon comes back cut at that colon.
                        String fileKey = fileName.replace(".json.gz", "");
                        String[] keys = fileKey.split(":");
                        fileKey = keys[0];
                        Log.d(LOG_TAG, "Found route id: " + fileKey);

                        // The file body is the stored absolute URL, so sendToServer uses it as
                        // given; the request type was not stored and is passed as null.
                        final byte[] json = readFromFile(file);
                        sendToServer(new String(json), fileKey, cacheDir, file, null);
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error getting file listing: " + e.getMessage(), e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Splits content into 4000-character pieces, each logged by its own Log.d call, so a
     * 9000-character string logs as 4000, 4000 and 1000. Recursion depth grows by one per 4000
     * characters.
     */
    public static void largeLog(String content) {
        if (content.length() > 4000) {
            Log.d(LOG_TAG, content.substring(0, 4000));
            largeLog(content.substring(4000));
        } else {
            Log.d(LOG_TAG, content);
        }
    }

    /**
     * Returns the load of the first analysis result that has one, in the map's value iteration
     * order, or null if none has a load.
     */
    private Load findLoad(RouteEvaluator re) {
        Load load = null;
        for (RouteAnalysisResult tripResult : re.getAnalysisResults().values()) {
            if (tripResult.load != null) {
                load = tripResult.load;
                break;
            }
        }
        return load;
    }

    /**
     * Gson target for the response body; the field name must match the JSON key tripPolicyResults.
     */
    public static class ResultsContainer {
        public List<TripPolicyResult> tripPolicyResults;
    }

    /**
     * Called on the background thread running sendToServer, not on the main thread. Every failure
     * passes null results.
     */
    public interface RouteLogCallback {
        void onRouteLogFinished(RoutePolicyEvent.Status status, List<TripPolicyResult> results);
    }
}
