package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Posted when a team driver signs in on top of the current session.
 */
public class TeamLoginSucceededEvent {
	protected Authentication mAuthentication;

	public TeamLoginSucceededEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
