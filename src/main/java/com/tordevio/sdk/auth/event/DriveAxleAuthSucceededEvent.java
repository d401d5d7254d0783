package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Carries the session's authentication once the document backend has authenticated it; null when the session has none.
 */
public class DriveAxleAuthSucceededEvent {
	protected Authentication mAuthentication;

	public DriveAxleAuthSucceededEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
