/*
 * Extends Volley's StringRequest to add debug logging. The constructor logs the HTTP method and
 * URL. The two parse hooks log the status code and the x-amzn-trace-id response header, then pass
 * the response or error to the parent's own parsing, so what the listeners receive is unchanged.
 */
package com.tordevio.app;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class CustomStringRequest extends StringRequest {

    private static final String LOG_TAG = "com.tordevio.app.CustomStringRequest";

    public CustomStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        Log.d(LOG_TAG, "HTTP method: " + RequestHelper.getHttpMethod(method));
        Log.d(LOG_TAG, "URL path: " + url);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The header lookup yields null when the server sent no trace id, and the log line then
        // reads "null".
        String traceId = response.headers.get("x-amzn-trace-id");
        int statusCode = response.statusCode;
        Log.d(LOG_TAG, "Response status: " + statusCode + "; x-amzn-trace-id: " + traceId);
        return super.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        Log.d(LOG_TAG, "parseNetworkError(): " + volleyError.getMessage());
        if(volleyError.networkResponse != null) {
            String traceId = volleyError.networkResponse.headers.get("x-amzn-trace-id");
            // The status is logged as -1 when the error's response carries no header map.
            int statusCode = volleyError.networkResponse.headers !=null ?
                    volleyError.networkResponse.statusCode : -1;

            Log.d(LOG_TAG, "Response status: " + statusCode + "; x-amzn-trace-id: " + traceId);
        }
        // The logging has no effect on the result: the error returned is whatever StringRequest's
        // default handling produces.
        return super.parseNetworkError(volleyError);
    }
}
