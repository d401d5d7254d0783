package com.tordevio.sdk.auth.event;

/**
 * Posted when the team driver's verify request is queued, before its outcome.
 */
public class VerifyTeamStartedEvent {
}
