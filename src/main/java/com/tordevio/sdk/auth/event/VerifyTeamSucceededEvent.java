package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Carries the refreshed authentication of the team driver.
 */
public class VerifyTeamSucceededEvent {
	protected Authentication mAuthentication;

	public VerifyTeamSucceededEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
