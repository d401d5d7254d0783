/*
 * Dagger injector that sets the config field of a ConfigInjectable from a Provider<IConfig>,
 * fetching a value on each injectMembers call. create wraps the constructor. A null target throws
 * NullPointerException before the provider is consulted.
 */
package com.tordevio.sdk.scanning.workers;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigInjectable_MembersInjector implements MembersInjector<ConfigInjectable> {
  private final Provider<IConfig> configProvider;

  public ConfigInjectable_MembersInjector(Provider<IConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<ConfigInjectable> create(Provider<IConfig> configProvider) {
    return new ConfigInjectable_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(ConfigInjectable instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.config = configProvider.get();
  }
}
