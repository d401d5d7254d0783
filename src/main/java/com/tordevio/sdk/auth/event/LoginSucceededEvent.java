package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Posted when a sign-in succeeds, with the authentication the server returned.
 */
public class LoginSucceededEvent {
	protected Authentication mAuthentication;

	public LoginSucceededEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
