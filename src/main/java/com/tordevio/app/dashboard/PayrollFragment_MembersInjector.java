/*
 * Fills a PayrollFragment's injected fields from five providers, passed in a fixed order: config,
 * event bus, resource manager, payroll manager and image loader. create and the constructor only
 * keep the providers. injectMembers asks each one once per call and writes the result directly
 * into the fragment's fields.
 */
package com.tordevio.app.dashboard;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own.
 */
public final class PayrollFragment_MembersInjector implements MembersInjector<PayrollFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<PayrollManager> mPayrollManagerProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  public PayrollFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mPayrollManagerProvider = mPayrollManagerProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  /**
   * Equivalent to the constructor, with the providers in the same order.
   */
  public static MembersInjector<PayrollFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    return new PayrollFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider, mPayrollManagerProvider, mImageLoaderProvider);
  }

  @Override
  public void injectMembers(PayrollFragment instance) {
    // A null target throws before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set in this order; if one provider throws, the earlier fields are already set and the later
    // ones are not.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mPayrollManager = mPayrollManagerProvider.get();
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}
