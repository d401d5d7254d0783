/*
 * Dagger members injector that fills PoiManager's three @Inject fields from providers.
 * injectMembers takes one value from each provider on every call, and the static helpers set a
 * single field each.
 */
package com.tordevio.app.search;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class PoiManager_MembersInjector implements MembersInjector<PoiManager> {
  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  public PoiManager_MembersInjector(
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<PoiManager> create(
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider) {
    return new PoiManager_MembersInjector(mRequestQueueProvider, mConfigProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(PoiManager instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether PoiManagers share the same queue, config and
    // bus depends on how each provider is scoped.
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMRequestQueue(
      PoiManager instance, Provider<RequestQueue> mRequestQueueProvider) {
    instance.mRequestQueue = mRequestQueueProvider.get();
  }

  public static void injectMConfig(PoiManager instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMEventBus(PoiManager instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
