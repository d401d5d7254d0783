package com.tordevio.sdk.loads.event;

/**
 * Posted after loads were synchronized, so location updates are started for the loads that ask for them.
 */
public class ProcessLoadUpdatesEvent {
}
