package com.tordevio.sdk.messaging.forms.internal;

/**
 * Thrown when synced entities can't be put together locally, for example when an entity names a
 * parent that does not exist. It ends the sync pass, whose writes are then rolled back.
 */
public class SyncException extends RuntimeException {

    public SyncException(String message) {
        super(message);
    }
}
