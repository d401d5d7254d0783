package com.tordevio.sdk.auth.event;

/**
 * Posted when a sign-in fails. badLogin is true for a 4xx reply, whose status and server message
 * are carried; otherwise the status is that of the failed reply, or null when none came.
 */
public class LoginFailedEvent {
	protected Integer mNetworkResponseStatusCode;
	protected boolean mBadLogin;
	protected String mMessage;

	public LoginFailedEvent(Integer networkResponseStatusCode, boolean badLogin, String message) {
		this.mNetworkResponseStatusCode = networkResponseStatusCode;
		this.mBadLogin = badLogin;
		this.mMessage = message;
	}

	public Integer getNetworkResponseStatusCode() {
		return mNetworkResponseStatusCode;
	}

	public boolean isBadLogin() {
		return mBadLogin;
	}

	public String getMessage() {
		return mMessage;
	}
}
