/*
 * Asks the backend for a document upload token by POSTing the document's upload-token parameters
 * as a form to /upload_tokens on the Volley queue. The returned "upload_token" object goes to the
 * listener's onComplete. The RemoteDocument built in the constructor supplies the parameters. The
 * auth token is added only when authentication is present, so the request is also sent without
 * one. Every failure ends in a fatal onError, which uses the server's "error" text when the error
 * body is JSON carrying a non-empty one.
 */
package com.tordevio.sdk.scanning.internal.task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.internal.RemoteDocument;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.util.FormJsonRequest;
import com.tordevio.sdk.util.IConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentInitializeTask extends BackendTask {

    protected Document mDocument;
    protected RemoteDocument mRemoteDocument;
    protected Authentication mAuth;
    protected IConfig mConfig;
    protected RequestQueue mRequestQueue;

    public DocumentInitializeTask(final Document document,
                                  final Authentication auth,
                                  final IConfig config,
                                  final RequestQueue requestQueue) {

        this.mDocument = document;
        this.mRemoteDocument = new RemoteDocument(document);
        this.mAuth = auth;
        this.mConfig = config;
        this.mRequestQueue = requestQueue;
    }

    @Override
    public void perform(final BackendTaskEventListener listener) {

        // makeDriveAxleHeaders returns a new map, so adding Accept here touches no other request.
        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "application/json");

        final Map<String, String> params = mRemoteDocument
                .asUploadTokenParams(DocumentManager.createGson());
        // Unlike the page upload steps, missing authentication does not stop this request; it is
        // simply sent without auth_token.
        if (mAuth != null && mAuth.getDriveAxleAuthentication() != null) {
            params.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());
        }
        // Sent as the string "true" or "false".
        params.put("autocapture_enabled", Boolean.toString(mDocument.getAutocapture()));

        FormJsonRequest responseRequest = new FormJsonRequest(
                Request.Method.POST, mConfig.getDriveAxleBaseUrl()
                + "/upload_tokens",
                params, headers,
                (JSONObject jsonObject) -> {
                // A successful HTTP response without an "upload_token" key is still reported as an
                // error.
                if (jsonObject.has("upload_token")) {
                    try {
                        listener.onComplete(this, jsonObject.getJSONObject("upload_token"));
                    } catch (JSONException ex) {
                        listener.onError(this, ex.toString(), true);
                    }
                } else {
                    listener.onError(this, "Unable to upload. Unexpected response from server.", true);
                }
            }, (VolleyError volleyError) -> {
            JSONObject data = null;
            try {
                if (volleyError != null
                        && volleyError.networkResponse != null
                        && volleyError.networkResponse.data != null) {
                    // The error body is decoded as UTF-8 and parsed as JSON. A body that is not
                    // JSON throws JSONException, which the catch below reports with the generic
                    // message.
                    data = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                }

                if (data != null && data.has("error")) {
                    String message = data.getString("error");
                    // An empty "error" string falls through to the generic message.
                    if (message.length() > 0) {
                        listener.onError(this, message, true);
                        return;
                    }
                }

                listener.onError(this, "Unable to upload.", true);
            } catch (JSONException jsonException) {
                listener.onError(this, "Unable to upload.", true);
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
                listener.onError(this, "Unable to upload.", true);
            }
        }
		);
        // Only queues the request. perform returns at once, and the listener is called later from
        // Volley's callbacks.
        mRequestQueue.add(responseRequest);
    }
}
