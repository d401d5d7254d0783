package com.tordevio.app.loads.event;

/**
 * Posted when the backend says loads changed, so they are synchronized again.
 */
public class UpdateLoadsEvent {
}
