/*
 * Dagger member injection for ResourceManager: create wraps an EventBus provider, and each
 * injectMembers call takes an EventBus from it and stores it in the instance's field.
 */
package com.tordevio.sdk.util.res;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the one mEventBus field of a ResourceManager.
 */
public final class ResourceManager_MembersInjector implements MembersInjector<ResourceManager> {
  private final Provider<EventBus> mEventBusProvider;

  public ResourceManager_MembersInjector(Provider<EventBus> mEventBusProvider) {
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<ResourceManager> create(Provider<EventBus> mEventBusProvider) {
    return new ResourceManager_MembersInjector(mEventBusProvider);
  }

  @Override
  public void injectMembers(ResourceManager instance) {
    if (instance == null) {
      // A null instance fails at once, with a message.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventBus = mEventBusProvider.get();
  }
}
