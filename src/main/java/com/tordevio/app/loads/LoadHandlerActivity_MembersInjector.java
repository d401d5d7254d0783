/*
 * Keeps one LoadManager provider from construction, and injectMembers assigns its get() result to
 * the activity's field.
 */
package com.tordevio.app.loads;

import com.tordevio.sdk.loads.LoadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LoadHandlerActivity's mLoadManager; the provider's get() runs once for each injectMembers call.
 */
public final class LoadHandlerActivity_MembersInjector implements MembersInjector<LoadHandlerActivity> {
  private final Provider<LoadManager> mLoadManagerProvider;

  public LoadHandlerActivity_MembersInjector(Provider<LoadManager> mLoadManagerProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<LoadHandlerActivity> create(Provider<LoadManager> mLoadManagerProvider) {
    return new LoadHandlerActivity_MembersInjector(mLoadManagerProvider);
  }

  @Override
  public void injectMembers(LoadHandlerActivity instance) {
    // A null activity fails here, before the provider is asked, so get() is never called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}
