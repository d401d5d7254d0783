/*
 * Keeps two providers from construction and calls get() on each one whenever injectMembers runs,
 * writing the results into the fragment's fields.
 */
package com.tordevio.app.messaging.task;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills NewConversationFormVersionsTaskFragment's configuration and conversation manager.
 */
public final class NewConversationFormVersionsTaskFragment_MembersInjector implements MembersInjector<NewConversationFormVersionsTaskFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public NewConversationFormVersionsTaskFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<NewConversationFormVersionsTaskFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new NewConversationFormVersionsTaskFragment_MembersInjector(mConfigProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(NewConversationFormVersionsTaskFragment instance) {
    // Fails on a null target before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes directly to the protected fields, which is allowed because this class shares the
    // fragment's package.
    instance.mConfig = mConfigProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
