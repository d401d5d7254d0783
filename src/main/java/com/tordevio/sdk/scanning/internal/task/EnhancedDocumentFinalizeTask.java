/*
 * Finalizes a document by PUTting its upload-token parameters and the auth token to its
 * /upload_tokens/{uuid} resource, asking for version 2 of the scanning JSON media type. It works
 * on inherited fields passed through the parent constructor. Authentication is required: without
 * it the listener gets a fatal onError and no request is sent. The response body goes straight to
 * onComplete, and failures become a fatal "Unable to upload: ..." message.
 */
package com.tordevio.sdk.scanning.internal.task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.util.FormJsonRequest;
import com.tordevio.sdk.util.IConfig;

import java.util.Map;

public class EnhancedDocumentFinalizeTask extends DocumentFinalizeTask {

    public EnhancedDocumentFinalizeTask(Document doc,
                                        Authentication auth,
                                        IConfig config,
                                        RequestQueue requestQueue) {
        super(doc, auth, config, requestQueue);
    }

    @Override
    public void perform(BackendTaskEventListener listener) {
        // Without authentication this reports an error to the listener and returns.
        if (mAuth == null || mAuth.getDriveAxleAuthentication() == null) {
            listener.onError(this, "Unable to upload: not authenticated.", true);
            return;
        }

        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        // Asks for the versioned scanning media type instead of plain application/json.
        headers.put("Accept",
                "application/vnd.com.tordevio.scanning+json; version=2");

        Map<String, String> params = mRemoteDocument
                .asUploadTokenParams(DocumentManager.createGson());
        // Safe from a null dereference because the check above has already returned when
        // authentication is missing.
        params.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());

        FormJsonRequest responseRequest = new FormJsonRequest(Request.Method.PUT, mConfig
                .getDriveAxleBaseUrl() + "/upload_tokens/" + mDocument.getUuid(), params, headers,
                response -> listener.onComplete(EnhancedDocumentFinalizeTask.this, response),
                error -> {
                    // Falls back from the error's message to its cause's message, then to fixed
                    // text, so the listener never gets a null message.
                    String errorMessage = error.getMessage();
                    if (errorMessage == null && error.getCause() != null) {
                        errorMessage = error.getCause().getMessage();

                        if (errorMessage == null) {
                            errorMessage = "Communications failure";
                        }
                    }
                    if (errorMessage == null) {
                        errorMessage = "Communications failure.";
                    }

                    listener.onError(EnhancedDocumentFinalizeTask.this,
                            "Unable to upload: " + errorMessage, true);
                });
        // onBegin and a 0 % update are sent before the request is queued. No further progress
        // follows, only the asynchronous onComplete or onError.
        listener.onBegin(this);
        listener.onUpdate(this, 0);
        mRequestQueue.add(responseRequest);
    }

}
