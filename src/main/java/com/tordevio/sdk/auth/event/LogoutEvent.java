package com.tordevio.sdk.auth.event;

/**
 * Asks the session to sign out. The message, when given, is shown on the login screen. startLogin
 * opens the login screen afterwards. externalLogout lets a telematics logout action take over the
 * sign-out; a logout that an outside system has already made sets it to false.
 */
public class LogoutEvent {
	protected String mMessage;
	protected boolean mStartLogin = true;
	protected boolean mExternalLogout = true;

	public LogoutEvent() {
	}

	public LogoutEvent(String message) {
		this.mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean getStartLogin() {
		return mStartLogin;
	}

	public boolean isExternalLogout() {
		return mExternalLogout;
	}

	public void setExternalLogout(boolean externalLogout) {
		this.mExternalLogout = externalLogout;
	}

	@Override
	public String toString() {
		return "LogoutEvent{message='" + mMessage + "', startLogin=" + mStartLogin
				+ ", externalLogout=" + mExternalLogout + "}";
	}
}
