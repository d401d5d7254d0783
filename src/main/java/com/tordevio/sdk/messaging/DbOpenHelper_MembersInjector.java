/*
 * Dagger members injector for DbOpenHelper. It fills the protected mConfig field from an IConfig
 * provider, through injectMembers on an instance or through the static injectMConfig, and each
 * call asks the provider anew.
 */
package com.tordevio.sdk.messaging;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DbOpenHelper_MembersInjector implements MembersInjector<DbOpenHelper> {
  private final Provider<IConfig> mConfigProvider;

  public DbOpenHelper_MembersInjector(Provider<IConfig> mConfigProvider) {
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<DbOpenHelper> create(Provider<IConfig> mConfigProvider) {
    return new DbOpenHelper_MembersInjector(mConfigProvider);
  }

  @Override
  public void injectMembers(DbOpenHelper instance) {
    // Fails fast with a NullPointerException when the instance is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMConfig(DbOpenHelper instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}
