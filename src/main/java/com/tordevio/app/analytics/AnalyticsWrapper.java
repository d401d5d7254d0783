/*
 * Exposes the static Analytics calls as instance methods, each forwarding its arguments unchanged
 * to the static method of the same name. It holds no state, so every instance reports through the
 * same Firebase setup, and Analytics.init must still run before logEvent or setAnalyticsUserId.
 */
package com.tordevio.app.analytics;

import com.tordevio.sdk.util.Action;

import java.util.Map;

/**
 * Instance wrapper that delegates to the static methods of the Analytics class.
 */
public class AnalyticsWrapper {

    public AnalyticsWrapper() {
    }

    /**
     * Has nothing to clear, because the wrapper keeps no state of its own.
     */
    public void reset() {
        // Do nothing
    }

    public void logMenuAction(Action action) {
        Analytics.logMenuAction(action);
    }

    public void logEvent(Analytics.Event event) {
        Analytics.logEvent(event);
    }

    public void logEvent(Analytics.Event event, Map<String, String> parameters) {
        Analytics.logEvent(event, parameters);
    }

    public void logException(Exception exception) {
        Analytics.logException(exception);
    }

    public void setCustomKey(String key, boolean value) {
        Analytics.setCustomKey(key, value);
    }

    public void setUserId(String userId) {
        Analytics.setUserId(userId);
    }

    public void setAnalyticsUserId(String userId) {
        Analytics.setAnalyticsUserId(userId);
    }
}
