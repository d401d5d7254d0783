/*
 * Uploads one page in up to three steps and resumes at whichever step the page's stored state says
 * is next. initialize gets a page upload token and saves it on the page. upload sends the image
 * file through an UploadDescriptor placed on the descriptor queue. finalize PUTs to the page's
 * resource. Each step's success starts the next, so one perform call can run all three, while the
 * saved token and uploaded flag let a later perform skip finished steps. The caller's listener
 * gets begin and progress from the file transfer, a fatal onError from any step, and onComplete
 * only after finalize succeeds.
 */
package com.tordevio.sdk.scanning.internal.task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue;
import com.tordevio.sdk.scanning.internal.RemoteDocumentPage;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.scanning.internal.UploadDescriptor;
import com.tordevio.sdk.util.FormJsonRequest;
import com.tordevio.sdk.util.IConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentPageUploadTask extends BackendTask {

    protected Document mDocument;
    protected DocumentPage mDocumentPage;
    protected RemoteDocumentPage mRemoteDocumentPage;
    protected Authentication mAuth;
    protected IConfig mConfig;
    protected RequestQueue mRequestQueue;
    protected IUploadDescriptorQueue mUploadDescriptorQueue;

    public DocumentPageUploadTask(Document document, DocumentPage documentPage,
                                  Authentication auth, IConfig config,
                                  RequestQueue requestQueue,
                                  IUploadDescriptorQueue uploadDescriptorQueue) {

        this.mDocument = document;
        this.mDocumentPage = documentPage;
        this.mRemoteDocumentPage = new RemoteDocumentPage(documentPage);
        this.mAuth = auth;
        this.mConfig = config;
        this.mRequestQueue = requestQueue;
        this.mUploadDescriptorQueue = uploadDescriptorQueue;
    }

    @Override
    public void perform(BackendTaskEventListener listener) {

        // The uploaded flag is checked before the token, so a page whose file was already sent is
        // never re-sent, even if its token is still valid.
        if (mDocumentPage.isUploaded()) {
            // Page image already uploaded, make the call to finalize the
            // upload
            finalize(listener);
        } else if (mDocumentPage.isUploadTokenValid()) {
            // upload handles JSONException itself; this catch covers other runtime failures.
            // getMessage may be null here.
            try {
                // Include the page image to upload
                upload(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.onError(this, ex.getMessage(), true);
            }
        } else {
            // Obtain the page image upload token and initialization details
            initialize(listener);
        }
    }

    protected void initialize(final BackendTaskEventListener listener) {

        // Without authentication this reports an error to the listener and returns.
        if (mAuth == null || mAuth.getDriveAxleAuthentication() == null) {
            listener.onError(this, "Unable to upload. Not authenticated.", true);
            return;
        }

        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "application/json");

        // uuid is left out when the page has none yet; the response supplies one.
        Map paramBuilder = new HashMap<String, String>();
        if (mDocumentPage.getUuid() != null) {
            paramBuilder.put("uuid", mDocumentPage.getUuid());
        }
        paramBuilder.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());

        // For example, document uuid D gives base + "/upload_tokens/D/upload_pages".
        FormJsonRequest responseRequest =
                new FormJsonRequest(Request.Method.POST,
                        mConfig.getDriveAxleBaseUrl() + "/upload_tokens/" + mDocument.getUuid()
                                + "/upload_pages",
                paramBuilder, headers,
                new InitializeResponseListener(listener),
                new ErrorListener(listener));
        mRequestQueue.add(responseRequest);
    }

    protected class InitializeResponseListener implements Response.Listener<JSONObject> {

        protected BackendTaskEventListener mListener;

        public InitializeResponseListener(BackendTaskEventListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject.has("upload_token")) {
                try {
                    JSONObject uploadToken = jsonObject.getJSONObject("upload_token");
                    // Replaces the page uuid with the server's value, which finalize later puts in
                    // its URL.
                    mDocumentPage.setUuid(uploadToken.getString("uuid"));

                    // The token is stored as JSON text with the time it was received and saved
                    // before the upload starts. A later perform can then take the upload branch
                    // without asking for a new token, as long as isUploadTokenValid accepts it.
                    mDocumentPage.setUploadToken(uploadToken.toString());
                    mDocumentPage.setUploadTokenTimestamp(System.currentTimeMillis());
                    mDocumentPage.saveUploadDetails();

                    upload(mListener);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    mListener.onError(DocumentPageUploadTask.this, jsonException.toString(), true);
                }
            } else {
                mListener.onError(DocumentPageUploadTask.this, "Unable to upload. Unexpected response from server.", true);
            }

        }
    }

    /**
     * Parses the stored token. Its "url" is the POST target and its "form_" fields become
     * multipart fields; the page image path is the file part.
     */
    protected void upload(final BackendTaskEventListener listener) {

        try {
            JSONObject uploadToken = new JSONObject(mDocumentPage.getUploadToken());

            // Wraps the caller's listener. Begin, progress and errors pass through, but completion
            // of the file transfer is not forwarded and instead leads to finalize.
            final UploadDescriptor uploadDescriptor = new UploadDescriptor(this,
                    mDocumentPage.getImageSet().getImagePath(), uploadToken, uploadToken.getString("url"),
                    new BackendTaskEventListener() {
                        @Override
                        public void onUpdate(BackendTask doc, int progress) {
                            listener.onUpdate(doc, progress);
                        }

                        @Override
                        public void onError(BackendTask doc, String message, boolean fatal) {
                            listener.onError(doc, message, fatal);
                        }

                        @Override
                        public void onComplete(BackendTask doc, JSONObject response) {
                            // The page is marked uploaded before finalize runs, so if finalize
                            // fails, a later perform finalizes again without re-sending the file.
                            mDocumentPage.markUploaded();
                            DocumentPageUploadTask.this.finalize(listener);
                        }

                        @Override
                        public void onBegin(BackendTask doc) {
                            listener.onBegin(doc);
                        }
                    });

            // The descriptor is only handed to the queue; this code does not start it.
            mUploadDescriptorQueue.add(uploadDescriptor);

        } catch (JSONException ex) {
            ex.printStackTrace();
            listener.onError(this, ex.toString(), true);
        }

    }

    /**
     * PUT to this page's path under the document token. Like initialize, it reports an error
     * without authentication.
     */
    protected void finalize(final BackendTaskEventListener listener) {
        // This method takes a listener, so it overloads rather than overrides Object.finalize and
        // is not called by the garbage collector.
        if (mAuth == null || mAuth.getDriveAxleAuthentication() == null) {
            listener.onError(this, "Unable to upload. Not authenticated.", true);
            return;
        }

        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "application/json");

        Map paramBuilder = new HashMap<String, String>();
        if (mDocumentPage.getUuid() != null) {
            paramBuilder.put("uuid", mDocumentPage.getUuid());
        }
        paramBuilder.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());

        // For example, document D and page P give base + "/upload_tokens/D/upload_pages/P". P is
        // the uuid that initialize stored.
        FormJsonRequest responseRequest = new FormJsonRequest(Request.Method.PUT,
                mConfig.getDriveAxleBaseUrl() + "/upload_tokens/" + mDocument.getUuid() + "/upload_pages/" + mDocumentPage.getUuid(),
                paramBuilder, headers,
                new FinalizeResponseListener(listener),
                new ErrorListener(listener)
				);
        mRequestQueue.add(responseRequest);
    }

    protected class FinalizeResponseListener implements Response.Listener<JSONObject> {

        protected BackendTaskEventListener mListener;

        public FinalizeResponseListener(BackendTaskEventListener listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            // The response body is not checked. The page is marked finalized before onComplete, so
            // the listener already sees the final state.
            mDocumentPage.setFinalized(true);
            mListener.onComplete(DocumentPageUploadTask.this, jsonObject);
        }
    }

    /**
     * Shared by initialize and finalize, so both report network failures the same way.
     */
    protected class ErrorListener implements Response.ErrorListener {

        protected BackendTaskEventListener mListener;

        public ErrorListener(BackendTaskEventListener listener) {
            mListener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

            // The message comes from the error, then from its cause, then from fixed text. For
            // example, a failure with no message and no cause yields "Unable to upload:
            // Communications failure."
            String errorMessage = volleyError.getMessage();
            if (errorMessage == null && volleyError.getCause() != null) {
                errorMessage = volleyError.getCause().getMessage();

                if (errorMessage == null) {
                    errorMessage = "Communications failure";
                }
            }
            if (errorMessage == null) {
                errorMessage = "Communications failure.";
            }

            volleyError.printStackTrace();
            mListener.onError(DocumentPageUploadTask.this,
                    "Unable to upload: " + errorMessage, true);
        }
    }
}
