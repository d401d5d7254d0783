package com.tordevio.sdk.util;

import com.android.volley.NetworkResponse;

/**
 * A raw network response together with the context object its request was built with, so the
 * receiver knows what the response answers.
 */
public class ContextualResponse<T> {
    protected final NetworkResponse mNetworkResponse;
    protected final T mContext;

    public ContextualResponse(NetworkResponse networkResponse, T context) {
        mNetworkResponse = networkResponse;
        mContext = context;
    }

    public NetworkResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    public T getContext() {
        return mContext;
    }
}
