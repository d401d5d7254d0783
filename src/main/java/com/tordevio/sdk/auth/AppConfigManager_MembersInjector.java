/*
 * Gives an AppConfigManager its Volley request queue, config and event bus from three providers.
 * The injector is made once through create or the constructor, whose parameters come in the same
 * order as the fields. injectMembers then applies them to each manager it is given.
 */
package com.tordevio.sdk.auth;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class AppConfigManager_MembersInjector implements MembersInjector<AppConfigManager> {
  private final Provider<RequestQueue> mRequestQueueProvider;
  private final Provider<IConfig> mConfigProvider;
  private final Provider<EventBus> mEventBusProvider;

  public AppConfigManager_MembersInjector(
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<AppConfigManager> create(
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider) {
    return new AppConfigManager_MembersInjector(mRequestQueueProvider, mConfigProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(AppConfigManager instance) {
    // A null manager throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in this order; a provider that throws leaves the fields above set and the rest
    // untouched.
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
