package com.tordevio.sdk.auth;

/**
 * Holds the authentication of the signed-in user for the managers, loaders and screens that share
 * the session. A null authentication means no one is signed in.
 */
public class SessionManager {
    protected volatile Authentication mAuthentication;

    /**
     * Set when the app hands the driver to an external app, so the screen that launched it can
     * refresh once the driver comes back.
     */
    protected volatile boolean mExternalAppLaunched;

    public Authentication getAuthentication() {
        return mAuthentication;
    }

    public void setAuthentication(Authentication authentication) {
        mAuthentication = authentication;
    }

    public boolean isAuthenticated() {
        return mAuthentication != null;
    }

    public boolean isExternalAppLaunched() {
        return mExternalAppLaunched;
    }

    public void setExternalAppLaunched(boolean externalAppLaunched) {
        mExternalAppLaunched = externalAppLaunched;
    }
}
