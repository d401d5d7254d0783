package com.tordevio.app.loads;

import com.tordevio.sdk.loads.LoadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LoadListFragment's mLoadManager; the provider's get() runs once for each injectMembers call.
 */
public final class LoadListFragment_MembersInjector implements MembersInjector<LoadListFragment> {
  private final Provider<LoadManager> mLoadManagerProvider;

  public LoadListFragment_MembersInjector(Provider<LoadManager> mLoadManagerProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<LoadListFragment> create(Provider<LoadManager> mLoadManagerProvider) {
    return new LoadListFragment_MembersInjector(mLoadManagerProvider);
  }

  @Override
  public void injectMembers(LoadListFragment instance) {
    // A null target fails here with a clear message rather than on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}
