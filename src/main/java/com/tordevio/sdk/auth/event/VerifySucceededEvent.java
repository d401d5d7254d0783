/*
 * Event value object pairing an Authentication with the one it follows; the constructor stores
 * both as given, including nulls, and the two getters return them unchanged.
 */
package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.Authentication;

public class VerifySucceededEvent {
	protected Authentication mAuthentication;
	protected Authentication mPreviousAuthentication;
	
	public VerifySucceededEvent(Authentication newAuthentication, Authentication previousAuthentication) {
		this.mAuthentication = newAuthentication;
		this.mPreviousAuthentication = previousAuthentication;
	}
	public Authentication getAuthentication() {
		return mAuthentication;
	}
	
	public Authentication getPreviousAuthentication() {
		return mPreviousAuthentication;
	}
}
