/*
 * Gives an AuthManager its config, Volley request queue, event bus and session manager, each from
 * its own provider. One injector is built through create or the constructor and reused. On each
 * call, injectMembers pulls a value from every provider and writes it straight into the manager,
 * so those fields must stay reachable from this package.
 */
package com.tordevio.sdk.auth;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class AuthManager_MembersInjector implements MembersInjector<AuthManager> {
  private final Provider<IConfig> mConfigProvider;
  private final Provider<RequestQueue> mRequestQueueProvider;
  private final Provider<EventBus> mEventBusProvider;
  private final Provider<SessionManager> mSessionManagerProvider;

  public AuthManager_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
  }

  public static MembersInjector<AuthManager> create(
      Provider<IConfig> mConfigProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    return new AuthManager_MembersInjector(mConfigProvider, mRequestQueueProvider, mEventBusProvider, mSessionManagerProvider);
  }

  @Override
  public void injectMembers(AuthManager instance) {
    // A null manager throws here, so no provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set in this order; if one provider throws, the fields above keep their new values and the
    // rest their old ones.
    instance.mConfig = mConfigProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
  }
}
