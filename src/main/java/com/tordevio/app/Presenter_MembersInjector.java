/*
 * Holds a LoadManager provider from construction and uses it to fill Presenters; create and the
 * constructor build the same injector, and one injector can fill any number of Presenters.
 */
package com.tordevio.app;

import com.tordevio.sdk.loads.LoadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the one mLoadManager field of a Presenter.
 */
public final class Presenter_MembersInjector implements MembersInjector<Presenter> {
  private final Provider<LoadManager> mLoadManagerProvider;

  public Presenter_MembersInjector(Provider<LoadManager> mLoadManagerProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<Presenter> create(Provider<LoadManager> mLoadManagerProvider) {
    return new Presenter_MembersInjector(mLoadManagerProvider);
  }

  @Override
  public void injectMembers(Presenter instance) {
    // A null Presenter fails with NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether Presenters share one LoadManager depends on
    // that provider.
    instance.mLoadManager = mLoadManagerProvider.get();
  }

}
