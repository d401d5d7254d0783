package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Installs an authentication as the session's without a server round trip.
 */
public class TestLoginEvent {
	protected Authentication mAuthentication;

	public TestLoginEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
