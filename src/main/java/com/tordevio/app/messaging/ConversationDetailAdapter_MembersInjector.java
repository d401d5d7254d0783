/*
 * Dagger members injector that sets ConversationDetailAdapter's configuration field from its
 * provider.
 */
package com.tordevio.app.messaging;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ConversationDetailAdapter's configuration.
 */
public final class ConversationDetailAdapter_MembersInjector implements MembersInjector<ConversationDetailAdapter> {
  private final Provider<IConfig> mConfigProvider;

  public ConversationDetailAdapter_MembersInjector(
      Provider<IConfig> mConfigProvider) {
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<ConversationDetailAdapter> create(
      Provider<IConfig> mConfigProvider) {
    return new ConversationDetailAdapter_MembersInjector(mConfigProvider);
  }

  @Override
  public void injectMembers(ConversationDetailAdapter instance) {
    if (instance == null) {
      // A null target fails fast with NullPointerException.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once per injected adapter.
    instance.mConfig = mConfigProvider.get();
  }
}
