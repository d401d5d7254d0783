/*
 * Sends the same upload-token request as its parent: a POST to /upload_tokens with the document's
 * parameters, an optional auth token and the autocapture flag. Here Accept asks for version 2 of
 * the scanning JSON media type. It relies on the fields set by the parent constructor. A response
 * without "upload_token", or any Volley error, becomes a fatal onError; a non-empty JSON "error"
 * text from the server is passed on as that error's message.
 */
package com.tordevio.sdk.scanning.internal.task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.util.FormJsonRequest;
import com.tordevio.sdk.util.IConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnhancedDocumentInitializeTask extends DocumentInitializeTask {

    public EnhancedDocumentInitializeTask(final Document document,
                                          final Authentication auth,
                                          final IConfig config,
                                          final RequestQueue requestQueue) {
        super(document, auth, config, requestQueue);
    }

    @Override
    public void perform(final BackendTaskEventListener listener) {

        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        // This Accept value is what sets this request apart from the parent's.
        headers.put("Accept", "application/vnd.com.tordevio.scanning+json; version=2");

        final Map<String, String> params = mRemoteDocument
                .asUploadTokenParams(DocumentManager.createGson());
        // Missing authentication does not block the request; the auth_token field is simply
        // omitted.
        if (mAuth != null && mAuth.getDriveAxleAuthentication() != null) {
            params.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());
        }
        // The autocapture flag is sent as "true" or "false".
        params.put("autocapture_enabled", Boolean.toString(mDocument.getAutocapture()));

        FormJsonRequest responseRequest = new FormJsonRequest(
                Request.Method.POST, mConfig.getDriveAxleBaseUrl()
                + "/upload_tokens",
                params, headers,
                (JSONObject jsonObject) -> {
                if (jsonObject.has("upload_token")) {
                    try {
                        // Inside a lambda, this and EnhancedDocumentInitializeTask.this name the
                        // same object, so the listener receives this task either way.
                        listener.onComplete(EnhancedDocumentInitializeTask.this, jsonObject.getJSONObject("upload_token"));
                    } catch (JSONException ex) {
                        listener.onError(EnhancedDocumentInitializeTask.this, ex.toString(), true);
                    }
                } else {
                    listener.onError(EnhancedDocumentInitializeTask.this, "Unable to upload. Unexpected response from server.", true);
                }
            }, (VolleyError volleyError) -> {
            JSONObject data = null;
            try {
                if (volleyError != null
                        && volleyError.networkResponse != null
                        && volleyError.networkResponse.data != null) {
                    // A body that is not valid JSON throws JSONException, which the catch below
                    // turns into the generic message.
                    data = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                }

                if (data != null && data.has("error")) {
                    String message = data.getString("error");
                    // An empty error text is ignored in favour of the generic message.
                    if (message.length() > 0) {
                        listener.onError(EnhancedDocumentInitializeTask.this, message, true);
                        return;
                    }
                }

                listener.onError(EnhancedDocumentInitializeTask.this, "Unable to upload.", true);
            } catch (JSONException jsonException) {
                listener.onError(EnhancedDocumentInitializeTask.this, "Unable to upload.", true);
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
                listener.onError(EnhancedDocumentInitializeTask.this, "Unable to upload.", true);
            }
        }
		);
        // Only queues the request; the outcome reaches the listener asynchronously.
        mRequestQueue.add(responseRequest);
    }
}
