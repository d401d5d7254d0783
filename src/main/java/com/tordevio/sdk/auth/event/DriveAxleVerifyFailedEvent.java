package com.tordevio.sdk.auth.event;

import com.android.volley.VolleyError;

/**
 * Posted when verifying with the document backend fails. badLogin is true for a 4xx reply, false for a connection, timeout or server error.
 */
public class DriveAxleVerifyFailedEvent {
	protected VolleyError mError;
	protected boolean mBadLogin;

	public DriveAxleVerifyFailedEvent(VolleyError error, boolean badLogin) {
		this.mError = error;
		this.mBadLogin = badLogin;
	}

	public VolleyError getError() {
		return mError;
	}

	public boolean isBadLogin() {
		return mBadLogin;
	}
}
