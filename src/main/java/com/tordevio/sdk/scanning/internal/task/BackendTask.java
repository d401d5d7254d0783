package com.tordevio.sdk.scanning.internal.task;

/**
 * One step of a document upload against the DriveAxle backend. perform starts it, and the listener
 * hears its begin, progress and its end: completion or an error.
 */
public abstract class BackendTask {

    public abstract void perform(BackendTaskEventListener listener);
}
