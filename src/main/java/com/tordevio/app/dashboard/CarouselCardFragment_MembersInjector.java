/*
 * Dagger members injector for CarouselCardFragment that takes three providers through its
 * constructor or create and, on each injectMembers call, writes one value from each provider into
 * the card's injected fields. The config provider is read twice per call, because two mConfig
 * fields are written.
 */
package com.tordevio.app.dashboard;

import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own mConfig, which hides the
 * base class's one.
 */
public final class CarouselCardFragment_MembersInjector implements MembersInjector<CarouselCardFragment> {
  /**
   * Read twice per injection. Whether both reads return the same object depends on how the
   * provider is scoped.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public CarouselCardFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<CarouselCardFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new CarouselCardFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(CarouselCardFragment instance) {
    // Rejects a null target before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((DashboardFragment) instance).mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    // Java picks a field by the static type of the reference, so this unqualified write reaches
    // the field declared in CarouselCardFragment, and the cast on the line above is what reaches
    // the base class's field.
    instance.mConfig = mConfigProvider.get();
  }
}
