package com.tordevio.app.messaging;

import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MessageDisplayActivity's configuration and load manager.
 */
public final class MessageDisplayActivity_MembersInjector implements MembersInjector<MessageDisplayActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  public MessageDisplayActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<MessageDisplayActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    return new MessageDisplayActivity_MembersInjector(mConfigProvider, mLoadManagerProvider);
  }

  @Override
  public void injectMembers(MessageDisplayActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}
