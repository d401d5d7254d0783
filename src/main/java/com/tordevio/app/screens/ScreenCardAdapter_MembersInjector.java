/*
 * Fills the one injected field of a ScreenCardAdapter: the provider passed in at construction is
 * asked for an IConfig on each injectMembers call, and that value is written straight into the
 * adapter's mConfig.
 */
package com.tordevio.app.screens;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the adapter's configuration, which linkifies the static texts.
 */
public final class ScreenCardAdapter_MembersInjector implements MembersInjector<ScreenCardAdapter> {
  private final Provider<IConfig> mConfigProvider;

  public ScreenCardAdapter_MembersInjector(
      Provider<IConfig> mConfigProvider) {
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<ScreenCardAdapter> create(
      Provider<IConfig> mConfigProvider) {
    return new ScreenCardAdapter_MembersInjector(mConfigProvider);
  }

  @Override
  public void injectMembers(ScreenCardAdapter instance) {
    // A null adapter fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
  }
}
