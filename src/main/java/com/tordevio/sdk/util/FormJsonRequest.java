package com.tordevio.sdk.util;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tordevio.app.RequestHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that sends getParams as its form parameters and expects a JSON object in the
 * response body.
 */
public class FormJsonRequest extends Request<JSONObject> {
    private static final String LOG_TAG = FormJsonRequest.class.getName();

    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;

    /**
     * Make a GET request and return a parsed JSONObject from the response or a Volley error.
     *
     * @param url URL of the request to make
     * @param listener Listener to receive the JSONObject response
     * @param errorListener Error listener or null to ignore errors
     */
    public FormJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    /**
     * Make a request and return a parsed JSONObject from the response or a Volley error.
     *
     * @param method HTTP method to be used
     * @param url URL to be used
     * @param params a {@link Map} of parameters to be used for the Rquest
     * @param listener Listener to receive the JSONObject response
     * @param errorListener Error listener or null to ignore errors.
     */
    public FormJsonRequest(int method, String url, Map<String, String> params,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only requests built through this constructor log their method and URL.
        this(method, url, params, null, listener, errorListener);
        Log.d(LOG_TAG, "HTTP method: " + RequestHelper.getHttpMethod(method));
        Log.d(LOG_TAG, "URL path: " + url);
    }

    public FormJsonRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
        mHeaders = headers;
    }

    @Override
    public void deliverResponse(JSONObject response) {
        // Called without a null check, so the listener must be non-null.
        mListener.onResponse(response);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The trace id header may be absent, and is then logged as "null".
            String traceId = response.headers.get("x-amzn-trace-id");
            int statusCode = response.statusCode;
            Log.d(LOG_TAG, "Response status: " + statusCode + "; x-amzn-trace-id: " + traceId);
            // Decodes with the charset from Content-Type. Volley falls back to ISO-8859-1 when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The body must be a JSON object. An array, empty or malformed body throws
            // JSONException and becomes a ParseError.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    // Exposes the form parameters given to the constructor.
    public Map<String, String> getInternalParams() {
        return mParams;
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds the form-encoded body from this map. Null means no body is sent.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given to the constructor replace Volley's defaults instead of merging with them.
        if(mHeaders != null) {
            return mHeaders;
        }
        return super.getHeaders();
    }
}
