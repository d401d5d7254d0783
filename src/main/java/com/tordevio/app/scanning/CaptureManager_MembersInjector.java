/*
 * Sets the remote config field of a CaptureManager from the provider given to the constructor or
 * create, asking it once per injectMembers call.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.util.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaptureManager_MembersInjector implements MembersInjector<CaptureManager> {
  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  public CaptureManager_MembersInjector(
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    this.mRemoteConfigProvider = mRemoteConfigProvider;
  }

  public static MembersInjector<CaptureManager> create(
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    return new CaptureManager_MembersInjector(
        mRemoteConfigProvider);
  }

  @Override
  public void injectMembers(CaptureManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DocumentPropertiesActivity reads this field directly and checks it for null. A manager
    // without it still scans, only with image enhancement off.
    instance.mRemoteConfig = mRemoteConfigProvider.get();
  }
}
