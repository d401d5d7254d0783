/*
 * Holds one provider for each injected field of a GeocodeManager. The constructor and create only
 * keep the providers, so nothing is fetched until an instance is injected; injectMembers then asks
 * each provider for a value and stores it in the matching field.
 */
package com.tordevio.app.search;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the three injected fields of a GeocodeManager from their providers.
 */
public final class GeocodeManager_MembersInjector implements MembersInjector<GeocodeManager> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  public GeocodeManager_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
  }

  public static MembersInjector<GeocodeManager> create(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider) {
    return new GeocodeManager_MembersInjector(mConfigProvider, mSessionManagerProvider, mRequestQueueProvider);
  }

  @Override
  public void injectMembers(GeocodeManager instance) {
    // A null manager throws before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in order: config, then session manager, then request queue. A provider that
    // throws leaves the fields after it unset.
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
  }
}
