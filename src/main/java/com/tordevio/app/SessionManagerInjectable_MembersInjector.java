/*
 * Sets the sessionManager field of a SessionManagerInjectable from a single provider, calling the
 * provider right away rather than wrapping it in a Lazy.
 */
package com.tordevio.app;

import com.tordevio.sdk.auth.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionManagerInjectable_MembersInjector implements MembersInjector<SessionManagerInjectable> {
  private final Provider<SessionManager> sessionManagerProvider;

  public SessionManagerInjectable_MembersInjector(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<SessionManagerInjectable> create(Provider<SessionManager> sessionManagerProvider) {
    return new SessionManagerInjectable_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(SessionManagerInjectable instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider runs on every injectMembers call, so each instance gets whatever that call
    // returns, and a throwing provider leaves the field unset.
    instance.sessionManager = sessionManagerProvider.get();
  }
}
