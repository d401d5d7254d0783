/*
 * Fills the rescan manager and event bus fields of a RescanTaskFragment from the two providers
 * kept by the constructor or by create, asking each once per injectMembers call.
 */
package com.tordevio.app.rescanning;

import com.tordevio.sdk.scanning.RescanManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class RescanTaskFragment_MembersInjector implements MembersInjector<RescanTaskFragment> {
  private final Provider<RescanManager> mRescanManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public RescanTaskFragment_MembersInjector(
      Provider<RescanManager> mRescanManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mRescanManagerProvider = mRescanManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<RescanTaskFragment> create(
      Provider<RescanManager> mRescanManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new RescanTaskFragment_MembersInjector(
        mRescanManagerProvider,
        mEventBusProvider);
  }

  @Override
  public void injectMembers(RescanTaskFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The manager is set first, then the bus, and both are set before the method returns. They are
    // written directly, so they must stay visible to this package under these names.
    instance.mRescanManager = mRescanManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
