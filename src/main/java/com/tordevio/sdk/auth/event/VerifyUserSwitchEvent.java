/*
 * Event value object holding an Authentication to verify alongside the current primary
 * Authentication; both fields are private, set only in the constructor and read through the
 * getters.
 */
package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

public class VerifyUserSwitchEvent {

	private Authentication verifyAuthentication;
	private Authentication currentPrimaryAuthentication;

	public VerifyUserSwitchEvent(Authentication verify, Authentication currentPrimary) {
		this.verifyAuthentication = verify;
		this.currentPrimaryAuthentication = currentPrimary;
	}

	public Authentication getVerifyAuthentication() {
		return verifyAuthentication;
	}
	public Authentication getCurrentPrimaryAuthentication() {
		return currentPrimaryAuthentication;
	}
}
