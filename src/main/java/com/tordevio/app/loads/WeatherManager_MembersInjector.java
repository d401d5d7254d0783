/*
 * Copies objects from four providers into a WeatherManager's protected fields, which it can reach
 * because both classes share a package; create is a static factory equivalent to the constructor.
 * The providers are captured once and queried again on each injectMembers call, so whether
 * managers share an object depends on each provider.
 */
package com.tordevio.app.loads;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills WeatherManager's four injected fields; each provider's get() runs once per injectMembers
 * call.
 */
public final class WeatherManager_MembersInjector implements MembersInjector<WeatherManager> {
  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  public WeatherManager_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider) {
    // No provider is null-checked; a null one fails only when injectMembers calls get() on it.
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<WeatherManager> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider) {
    return new WeatherManager_MembersInjector(
        mSessionManagerProvider, mRequestQueueProvider, mConfigProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(WeatherManager instance) {
    // A null target fails here with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // getWeather reads the session manager, config and request queue, so it relies on these being
    // set; if a provider throws midway, the earlier fields stay set and the later ones are left as
    // they were.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
