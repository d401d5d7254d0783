package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Carries the session's authentication once the document backend has verified it; null when the session has none.
 */
public class DriveAxleVerifySucceededEvent {
	protected Authentication mAuthentication;

	public DriveAxleVerifySucceededEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
