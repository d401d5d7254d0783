package com.tordevio.sdk.auth.event;

import com.tordevio.sdk.auth.AppConfig;

/**
 * Carries the app config that shapes the login screen.
 */
public class AppConfigLoadedEvent {
	protected AppConfig mAppConfig;

	public AppConfigLoadedEvent(AppConfig appConfig) {
		this.mAppConfig = appConfig;
	}

	public AppConfig getAppConfig() {
		return mAppConfig;
	}
}
