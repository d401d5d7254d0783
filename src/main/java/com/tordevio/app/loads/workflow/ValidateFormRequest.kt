/*
 * Builds a PUT request that is answered through one RequestFuture, which serves as both its
 * listener and its error listener, so the caller can wait on it. Authorization, Accept and
 * Content-Type are added to UserAgent's headers, and the body string is sent as the request
 * payload.
 */
package com.tordevio.app.loads.workflow

import android.app.Application
import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.tordevio.app.CustomStringRequest
import com.tordevio.sdk.util.UserAgent

class ValidateFormRequest(url: String?, future: RequestFuture<String>?,
                          /**
                           * Manager
                           */
                          private val manager: WorkflowManager,
                          /**
                           * Body request
                           */
                          private val body: String?) : CustomStringRequest(Request.Method.PUT, url, future, future) {

    override
    fun getHeaders(): Map<String, String> {
        // createHeaders must return a non-null map that accepts the puts below.
        val headers = UserAgent.createHeaders(manager.mConfig, manager.application)!!
        headers.put("Authorization", "Token token=" + manager.mSessionManager?.getAuthentication()?.getToken())
        headers.put("Accept", "application/json")
        headers.put("Content-Type", "application/json")
        return headers
    }

    @Throws(AuthFailureError::class)
    override
    fun getBody(): ByteArray {
        Log.d(manager.LOG_TAG, "Body: " + body)
        // A null body fails with an exception here. Any other body is sent as its UTF-8 bytes.
        return body!!.toByteArray()
    }
}
