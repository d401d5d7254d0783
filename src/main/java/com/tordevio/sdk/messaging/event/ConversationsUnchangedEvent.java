package com.tordevio.sdk.messaging.event;

/**
 * Posted when a sync finished without changing any local entity.
 */
public class ConversationsUnchangedEvent {
}
