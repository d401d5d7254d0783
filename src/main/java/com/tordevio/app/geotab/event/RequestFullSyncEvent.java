/*
 * An empty event class with no fields or methods, so only its type carries meaning.
 */
package com.tordevio.app.geotab.event;

public class RequestFullSyncEvent {
}
