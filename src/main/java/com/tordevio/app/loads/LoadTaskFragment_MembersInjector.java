package com.tordevio.app.loads;

import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills LoadTaskFragment's four injected fields; each provider's get() runs once per
 * injectMembers call.
 */
public final class LoadTaskFragment_MembersInjector implements MembersInjector<LoadTaskFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<RescanManager> mRescanManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public LoadTaskFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mRescanManagerProvider = mRescanManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<LoadTaskFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new LoadTaskFragment_MembersInjector(
        mConfigProvider, mLoadManagerProvider, mRescanManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(LoadTaskFragment instance) {
    // A null target fails here with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mRescanManager = mRescanManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
