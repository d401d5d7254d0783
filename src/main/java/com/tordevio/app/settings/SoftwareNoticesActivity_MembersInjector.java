/*
 * Fills the single injected field of the notices activity: injectMembers asks the held provider
 * for an IConfig and stores it in mConfig, and throws on a null activity before the provider is
 * touched.
 */
package com.tordevio.app.settings;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoftwareNoticesActivity_MembersInjector implements MembersInjector<SoftwareNoticesActivity> {
  private final Provider<IConfig> mConfigProvider;

  public SoftwareNoticesActivity_MembersInjector(
      Provider<IConfig> mConfigProvider) {
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<SoftwareNoticesActivity> create(
      Provider<IConfig> mConfigProvider) {
    return new SoftwareNoticesActivity_MembersInjector(mConfigProvider);
  }

  @Override
  public void injectMembers(SoftwareNoticesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether the config is shared depends on
    // the provider.
    instance.mConfig = mConfigProvider.get();
  }
}
