/*
 * Fills the four injected fields of a RescanManager (config, session manager, request queue and
 * event bus) from the providers it was built with. create and the constructor do the same thing,
 * and the providers are only held until then. Each injectMembers call asks every provider once, in
 * field order.
 */
package com.tordevio.sdk.scanning;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class RescanManager_MembersInjector implements MembersInjector<RescanManager> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<EventBus> mEventBusProvider;

  public RescanManager_MembersInjector(Provider<IConfig> mConfigProvider, Provider<SessionManager> mSessionManagerProvider, Provider<RequestQueue> mRequestQueueProvider, Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<RescanManager> create(Provider<IConfig> mConfigProvider, Provider<SessionManager> mSessionManagerProvider, Provider<RequestQueue> mRequestQueueProvider, Provider<EventBus> mEventBusProvider) {
    return new RescanManager_MembersInjector(mConfigProvider, mSessionManagerProvider, mRequestQueueProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(RescanManager instance) {
    // A null instance fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes the value the provider gives now; a RescanManager sees a provider's later
    // values only if injectMembers runs on it again.
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
