package com.tordevio.sdk.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that carries a context object and delivers the raw NetworkResponse with it, so
 * the receiver reads the status and body itself. An optional body is sent as JSON.
 *
 * Responses are never cached: a cached entry would make Volley send its own If-None-Match in
 * place of the caller's, and a 304 answered without a cached entry has no data to store.
 */
public class ContextualRequest<T> extends Request<ContextualResponse<T>> {
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final Response.Listener<ContextualResponse<T>> mListener;
    private final T mContext;

    public ContextualRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                             Response.Listener<ContextualResponse<T>> listener,
                             Response.ErrorListener errorListener, T context) {
        this(method, url, params, headers, null, listener, errorListener, context);
    }

    public ContextualRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                             String body, Response.Listener<ContextualResponse<T>> listener,
                             Response.ErrorListener errorListener, T context) {
        super(method, url, errorListener);
        mParams = params;
        mHeaders = headers;
        mBody = body;
        mListener = listener;
        mContext = context;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public String getBodyContentType() {
        return mBody != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mBody != null ? mBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    /**
     * Every status Volley passes on succeeds here, a 304 with null data included; the receiver
     * checks the status before reading the data.
     */
    @Override
    protected Response<ContextualResponse<T>> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry entry = response.data != null ? HttpHeaderParser.parseCacheHeaders(response) : null;
        return Response.success(new ContextualResponse<T>(response, mContext), entry);
    }

    @Override
    protected void deliverResponse(ContextualResponse<T> response) {
        mListener.onResponse(response);
    }
}
