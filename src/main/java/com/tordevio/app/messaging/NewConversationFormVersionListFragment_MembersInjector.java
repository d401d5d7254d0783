/*
 * Sets a fragment's configuration and conversation manager from two providers. create wraps the
 * providers in an injector, and each injectMembers call copies one value from each provider into
 * the fragment's fields.
 */
package com.tordevio.app.messaging;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills NewConversationFormVersionListFragment's configuration and conversation manager.
 */
public final class NewConversationFormVersionListFragment_MembersInjector implements MembersInjector<NewConversationFormVersionListFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public NewConversationFormVersionListFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<NewConversationFormVersionListFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new NewConversationFormVersionListFragment_MembersInjector(mConfigProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(NewConversationFormVersionListFragment instance) {
    // A null fragment fails at once, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether fragments share one instance is up to each
    // provider.
    instance.mConfig = mConfigProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
