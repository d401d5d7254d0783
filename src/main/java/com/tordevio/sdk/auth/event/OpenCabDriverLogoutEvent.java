package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Tells the OpenCab consumers that this driver signs out; the authentication may be null when no one was signed in.
 */
public class OpenCabDriverLogoutEvent {
	protected Authentication mAuthentication;

	public OpenCabDriverLogoutEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
