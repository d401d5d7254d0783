/*
 * Fills a MyTruckFragment's five injected fields from Dagger providers stored at construction:
 * first the three base DashboardFragment fields, then TruckManager and ImageLoader.
 */
package com.tordevio.app.dashboard;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own.
 */
public final class MyTruckFragment_MembersInjector implements MembersInjector<MyTruckFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  /**
   * Source of the TruckManager that the card's onCreateLoader and onLoadFinished call.
   */
  private final Provider<TruckManager> mTruckManagerProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  public MyTruckFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<TruckManager> mTruckManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mTruckManagerProvider = mTruckManagerProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  public static MembersInjector<MyTruckFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<TruckManager> mTruckManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    // Passes the providers straight to the constructor in the same order.
    return new MyTruckFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider, mTruckManagerProvider, mImageLoaderProvider);
  }

  @Override
  public void injectMembers(MyTruckFragment instance) {
    // A null instance throws before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields come first, then the card's own; each provider is asked once per injection.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    // The card's onCreate calls inject before anything uses this manager.
    instance.mTruckManager = mTruckManagerProvider.get();
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}
