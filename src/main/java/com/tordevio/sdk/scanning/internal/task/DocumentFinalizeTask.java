/*
 * Turns one document into a single form-encoded PUT, hands it to the given Volley queue and
 * reports to the listener as it goes. With authentication present, the listener hears onBegin and
 * onUpdate(0) before the request is queued, then onComplete with the parsed answer or onError
 * later. Without authentication, only onError is sent. Every error is flagged retryable.
 */
package com.tordevio.sdk.scanning.internal.task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.internal.RemoteDocument;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.util.FormJsonRequest;
import com.tordevio.sdk.util.IConfig;

import java.util.Map;

/**
 * Closes a document's upload once all its pages are in: PUTs the document's fields, pages
 * included, to /upload_tokens/{document uuid}. Any success answer completes the task.
 */
public class DocumentFinalizeTask extends BackendTask {

    protected Document mDocument;
    protected RemoteDocument mRemoteDocument;
    protected Authentication mAuth;
    protected IConfig mConfig;
    protected RequestQueue mRequestQueue;

    public DocumentFinalizeTask(Document document,
                                Authentication auth,
                                IConfig config,
                                RequestQueue requestQueue) {
        this.mDocument = document;
        this.mRemoteDocument = new RemoteDocument(document);
        this.mAuth = auth;
        this.mConfig = config;
        this.mRequestQueue = requestQueue;
    }

    @Override
    public void perform(BackendTaskEventListener listener) {
        // Without authentication this reports an error to the listener and returns.
        if (mAuth == null || mAuth.getDriveAxleAuthentication() == null) {
            listener.onError(this, "Unable to upload: not authenticated.", true);
            return;
        }

        // The returned map must accept put, since the Accept header is added to it before the
        // request takes it.
        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "application/json");

        Map<String, String> params = mRemoteDocument
                .asUploadTokenParams(DocumentManager.createGson());
        // The access token goes in the form body, not in a header; it is read here again, and the
        // check above makes sure it is there.
        params.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());

        FormJsonRequest responseRequest = new FormJsonRequest(Request.Method.PUT, mConfig
                .getDriveAxleBaseUrl() + "/upload_tokens/" + mDocument.getUuid(), params, headers,
                response -> listener.onComplete(DocumentFinalizeTask.this, response),
                error -> {
                    // The message falls back from the error, to its cause, to a fixed text: a
                    // failure with neither a message nor a cause reports "Unable to upload:
                    // Communications failure."
                    String errorMessage = error.getMessage();
                    if (errorMessage == null && error.getCause() != null) {
                        errorMessage = error.getCause().getMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = "Communications failure.";
                    }
                    listener.onError(DocumentFinalizeTask.this,
                            "Unable to upload: " + errorMessage, true);
                });
        // Both events fire before the request is queued, so a listener never sees the answer ahead
        // of them.
        listener.onBegin(this);
        listener.onUpdate(this, 0);
        mRequestQueue.add(responseRequest);
    }
}
