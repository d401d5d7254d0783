/*
 * Fills the three injected fields of an InfoCardFragment from Dagger providers that are held since
 * construction; create and the constructor only store the providers, and injectMembers reads each
 * provider once per call.
 */
package com.tordevio.app.dashboard;

import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields, all of them DashboardFragment's.
 */
public final class InfoCardFragment_MembersInjector implements MembersInjector<InfoCardFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public InfoCardFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<InfoCardFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new InfoCardFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(InfoCardFragment instance) {
    // A null instance fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so a card gets whatever its provider returns at that
    // moment.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
