package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

/**
 * Tells the OpenCab consumers that this driver signed in.
 */
public class OpenCabDriverLoginEvent {
	protected Authentication mAuthentication;

	public OpenCabDriverLoginEvent(Authentication authentication) {
		this.mAuthentication = authentication;
	}

	public Authentication getAuthentication() {
		return mAuthentication;
	}
}
