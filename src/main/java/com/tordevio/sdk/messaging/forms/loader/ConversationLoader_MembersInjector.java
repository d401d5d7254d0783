/*
 * Fills the @Inject fields of a ConversationLoader from two providers, one for the messages
 * session manager and one for the configuration. injectMembers assigns the session manager first
 * and then the configuration, and the static helpers each set one field on their own. Each
 * assignment takes a value from its provider's get() at the time of injection.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationLoader_MembersInjector implements MembersInjector<ConversationLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;
  private final Provider<IConfig> mConfigProvider;

  public ConversationLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<ConversationLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new ConversationLoader_MembersInjector(mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(ConversationLoader instance) {
    // A null target is rejected with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    injectMConfig(instance, mConfigProvider);
  }

  public static void injectMMessagesSessionManager(ConversationLoader instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(ConversationLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}
