package com.tordevio.sdk.scanning.workers

import com.android.volley.RequestQueue

import javax.inject.Inject

/**
 * Wrapper-class for [RequestQueue], for injection from the app.
 */
class RequestQueueInjectable {

    /**
     * Injected [RequestQueue] from the delegating app.
     */
    @Inject
    lateinit var mRequestQueue: RequestQueue
}
