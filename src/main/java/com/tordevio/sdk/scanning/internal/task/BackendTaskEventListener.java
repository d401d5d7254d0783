package com.tordevio.sdk.scanning.internal.task;

import org.json.JSONObject;

/**
 * Hears a BackendTask. Progress is in percent; onComplete gets the backend's JSON answer (null
 * when the step had none), and onError a message and whether the step may be tried again.
 */
public interface BackendTaskEventListener {

    void onBegin(BackendTask task);

    void onUpdate(BackendTask task, int progress);

    void onComplete(BackendTask task, JSONObject response);

    void onError(BackendTask task, String message, boolean retryable);
}
