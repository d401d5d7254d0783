/*
 * Copies seven dependencies into a LoadDetailFragment. The constructor or create() fixes the seven
 * providers once and keeps them. injectMembers then checks the target, calls get() on each
 * provider in a fixed order and assigns each result to the matching field.
 */
package com.tordevio.app.loads;

import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills LoadDetailFragment's seven injected fields; each provider's get() runs once per
 * injectMembers call.
 */
public final class LoadDetailFragment_MembersInjector implements MembersInjector<LoadDetailFragment> {
  /**
   * Providers are stored unresolved, so nothing is fetched until injectMembers runs; whether get()
   * returns a new or a shared object is up to each provider.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<RescanManager> mRescanManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<WeatherManager> mWeatherManagerProvider;

  private final Provider<WorkflowManager> mWorkflowManagerProvider;

  public LoadDetailFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<WeatherManager> mWeatherManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider) {
    // Arguments are kept as given with no null check; a null provider only fails when
    // injectMembers calls get() on it.
    this.mConfigProvider = mConfigProvider;
    this.mRescanManagerProvider = mRescanManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mWeatherManagerProvider = mWeatherManagerProvider;
    this.mWorkflowManagerProvider = mWorkflowManagerProvider;
  }

  /**
   * Does the same as the constructor, with the same positional argument order.
   */
  public static MembersInjector<LoadDetailFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<WeatherManager> mWeatherManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider) {
    return new LoadDetailFragment_MembersInjector(
        mConfigProvider,
        mRescanManagerProvider,
        mEventBusProvider,
        mResourceManagerProvider,
        mLoadManagerProvider,
        mWeatherManagerProvider,
        mWorkflowManagerProvider);
  }

  @Override
  public void injectMembers(LoadDetailFragment instance) {
    // The target is checked before any get() call, so a null fragment leaves every provider
    // untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order; if one get() throws, the fields above it are already set and
    // those below keep their previous values.
    instance.mConfig = mConfigProvider.get();
    instance.mRescanManager = mRescanManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mWeatherManager = mWeatherManagerProvider.get();
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
  }
}
