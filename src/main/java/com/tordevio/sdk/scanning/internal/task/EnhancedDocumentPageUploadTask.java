/*
 * Uploads one document page's enhanced image set in three steps that chain through listener
 * callbacks. initialize POSTs to the document's upload_pages endpoint. upload parses the page's
 * upload token and queues one UploadDescriptor per image type. A single UploadListener tracks
 * every type's progress and, once all of them succeed, marks the page uploaded and calls finalize,
 * which PUTs to the page's own endpoint. Failures from any type are merged into one error for the
 * task listener.
 */
package com.tordevio.sdk.scanning.internal.task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.EnhancedImageSet;
import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.scanning.internal.UploadDescriptor;
import com.tordevio.sdk.util.FormJsonRequest;
import com.tordevio.sdk.util.IConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EnhancedDocumentPageUploadTask extends DocumentPageUploadTask {

    public EnhancedDocumentPageUploadTask(Document doc, DocumentPage page, Authentication auth, IConfig config, RequestQueue reqQueue, IUploadDescriptorQueue uploadDescriptorQueue) {
        super(doc, page, auth, config, reqQueue, uploadDescriptorQueue);
    }

    @Override
    protected void initialize(final BackendTaskEventListener l) {
        // Without authentication this reports an error to the listener and returns.
        if(mAuth == null || mAuth.getDriveAxleAuthentication() == null) {
            l.onError(this, "Unable to upload. Not authenticated.", true);
            return;
        }

        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "application/vnd.com.tordevio.scanning+json; version=2");
        Map<String, String> params = new HashMap<>();

        // The page uuid is sent only when the page already has one; otherwise the form carries
        // just the auth token.
        if (mDocumentPage.getUuid() != null)
            params.put("uuid", mDocumentPage.getUuid());

        params.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());

        FormJsonRequest req = new FormJsonRequest(Request.Method.POST,
                mConfig.getDriveAxleBaseUrl() + "/upload_tokens/" + mDocument.getUuid() + "/upload_pages",
                params, headers,
                new InitializeResponseListener(l),
                new ErrorListener(l));

        // The request runs asynchronously; its outcome reaches l only through
        // InitializeResponseListener or ErrorListener.
        mRequestQueue.add(req);
    }

    /**
     * The page's upload token must be a JSON string holding one object per image type under that
     * type's jsonKey, each with a "url". A malformed token or a missing key throws JSONException,
     * which is reported as an error with shouldRemove true; descriptors queued for earlier types
     * before the failure stay queued.
     */
    @Override
    protected void upload(BackendTaskEventListener l) {
        try {
            JSONObject upload_token_urls = new JSONObject(mDocumentPage.getUploadToken());
            // One listener is shared by every descriptor so that all image types update the same
            // progress and error state.
            UploadListener uploadListener = new UploadListener(l);
            for (EnhancedImageSet.ImageType imageType : EnhancedImageSet.ImageType.values()) {
                UploadDescriptor uploadDescriptor = buildUploader(upload_token_urls.getJSONObject(imageType.jsonKey), imageType, uploadListener);
                mUploadDescriptorQueue.add(uploadDescriptor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            l.onError(EnhancedDocumentPageUploadTask.this, e.toString(), true);
        }
    }

    /**
     * Pairs the image file path for imageType with its token object and URL. The page's image set
     * must be an EnhancedImageSet, or the cast throws ClassCastException. The anonymous listener
     * drops the task argument and tags each event with imageType before passing it to the shared
     * UploadListener.
     */
    protected UploadDescriptor buildUploader(JSONObject uploadToken, final EnhancedImageSet.ImageType imageType, final UploadListener listener) throws JSONException {
        return new UploadDescriptor(
                this,
                ((EnhancedImageSet) mDocumentPage.getImageSet()).getPathForType(imageType),
                uploadToken,
                uploadToken.getString("url"),
                new BackendTaskEventListener() {
                    @Override
                    public void onBegin(BackendTask task) {
                        listener.onBegin(imageType);
                    }
                    @Override
                    public void onUpdate(BackendTask task, int percent) {
                        listener.onUpdate(imageType, percent);
                    }
                    @Override
                    public void onComplete(BackendTask task, JSONObject response) {
                        listener.onComplete(imageType);
                    }
                    @Override
                    public void onError(BackendTask task, String error, boolean shouldRemove) {
                        listener.onError(imageType, error, shouldRemove);
                    }
                });
    }


    /**
     * Reached from UploadListener.onComplete only after every image type has uploaded. It sends a
     * PUT to the page's own path, built from the document uuid and the page uuid, with the same
     * headers and form parameters as initialize.
     */
    @Override
    protected void finalize(BackendTaskEventListener l) {
        if (mAuth.getDriveAxleAuthentication() == null) {
            l.onError(this, "Unable to upload. Not authenticated.", true);
            return;
        }

        Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
        headers.put("Accept", "application/vnd.com.tordevio.scanning+json; version=2");
        Map<String, String> params = new HashMap<>();

        if (mDocumentPage.getUuid() != null)
            params.put("uuid", mDocumentPage.getUuid());

        params.put("auth_token", mAuth.getDriveAxleAuthentication().getAccessToken());

        FormJsonRequest req = new FormJsonRequest(
                Request.Method.PUT,
                mConfig.getDriveAxleBaseUrl() + "/upload_tokens/" + mDocument.getUuid() + "/upload_pages/" + mDocumentPage.getUuid(),
                params, headers,
                new FinalizeResponseListener(l),
                new ErrorListener(l));

        mRequestQueue.add(req);
    }

    // Combines the per-image-type upload events into a single set of task events.
    private final class UploadListener {
        /**
         * Holds one entry per image type. A type with no key has not begun, 0 to 100 is its
         * percent uploaded, and null marks a failure. The map's size reaches the number of types
         * only after every type has reported.
         */
        private final Map<EnhancedImageSet.ImageType, Integer> progressValues = new HashMap<>();
        /**
         * Keyed by message with its shouldRemove flag; the type name in each message keeps
         * different types from colliding.
         */
        private final Map<String, Boolean> errorValues = new HashMap<>();
        private final BackendTaskEventListener listener;

        public UploadListener(BackendTaskEventListener l) {
            listener = l;
        }

        /**
         * The task-level begin fires only while no type has reported anything, so it is sent at
         * most once unless an error arrived first.
         */
        public void onBegin(EnhancedImageSet.ImageType imageType){
            if (progressValues.isEmpty()) {
                listener.onBegin(EnhancedDocumentPageUploadTask.this);
            }
            progressValues.put(imageType, 0);
        }

        public void onUpdate(EnhancedImageSet.ImageType imageType, int percentUploaded) {
            progressValues.put(imageType, percentUploaded);
            // Divides by the number of all types, not only those begun, and failed entries count
            // as zero. For example, with four types at 100, 40, failed and not begun, the sum 140
            // divided by 4 gives 35.
            final int averagePercentUploaded = (int) (progressValues.values().stream().filter(i -> Objects.nonNull(i)).reduce(0, (total, i) -> Integer.sum(total, i)).floatValue() / EnhancedImageSet.ImageType.values().length);
            listener.onUpdate(EnhancedDocumentPageUploadTask.this, averagePercentUploaded);
        }

        /**
         * Nothing is decided until every type has an entry. If all are 100, the page is marked
         * uploaded and finalize runs. If some failed and the rest are 100, the merged error is
         * sent. If any type is still in progress, it waits.
         */
        public void onComplete(EnhancedImageSet.ImageType imageType) {
            progressValues.put(imageType, 100);
            if (allImageTypesHaveProgressValues()) {
                if (allProgressValuesCompleted()) {
                    mDocumentPage.markUploaded();
                    EnhancedDocumentPageUploadTask.this.finalize(listener);
                } else if (allProgressValuesCompletedOrFailed()) {
                    notifyListenerOfCumulativeError();
                }
            }
        }

        /**
         * Marks the type failed and sends the merged error only when this was the last type still
         * outstanding.
         */
        public void onError(EnhancedImageSet.ImageType imageType, String error, boolean shouldRemove) {
            progressValues.put(imageType, null);
            errorValues.put("Error for image type " + imageType + ": " + error, shouldRemove);
            if (allImageTypesHaveProgressValues() && allProgressValuesCompletedOrFailed()) {
                notifyListenerOfCumulativeError();
            }
        }

        private boolean allProgressValuesCompleted() {
            return progressValues.values().stream().allMatch(i -> i != null && i == 100);
        }
        private boolean allProgressValuesCompletedOrFailed() {
            return progressValues.values().stream().allMatch(i -> i == null || i == 100);
        }
        private boolean allImageTypesHaveProgressValues() {
            return progressValues.size() == EnhancedImageSet.ImageType.values().length;
        }

        private void notifyListenerOfCumulativeError() {
            // The message lists every collected error string. Removal is requested if any single
            // failure asked for it.
            listener.onError(EnhancedDocumentPageUploadTask.this, errorValues.keySet().toString(), errorValues.values().stream().anyMatch(b -> b));
        }
    }
}
