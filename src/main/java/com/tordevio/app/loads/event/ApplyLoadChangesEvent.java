package com.tordevio.app.loads.event;

/**
 * Posted when a sync brought load changes, so the loads are fetched again.
 */
public class ApplyLoadChangesEvent {
}
