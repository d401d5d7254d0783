/*
 * Dagger members injector that keeps two providers from construction. It calls get() on each one
 * whenever injectMembers runs and writes the results straight into the fragment.
 */
package com.tordevio.app.messaging.task;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LoadContactsTaskFragment's configuration and conversation manager.
 */
public final class LoadContactsTaskFragment_MembersInjector implements MembersInjector<LoadContactsTaskFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public LoadContactsTaskFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<LoadContactsTaskFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new LoadContactsTaskFragment_MembersInjector(mConfigProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(LoadContactsTaskFragment instance) {
    // Rejects a null target before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the protected fields directly, which works because this class is in the fragment's
    // package.
    instance.mConfig = mConfigProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
