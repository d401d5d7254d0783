/*
 * Sets the three injected fields of a ConversationManager from providers: the config, the event
 * bus and the messages session manager. injectMembers fills all three at once and rejects a null
 * instance, while each static inject method sets one field from the provider it is given. Every
 * call asks the providers again, so whether instances are shared depends on the providers passed
 * in.
 */
package com.tordevio.sdk.messaging;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class ConversationManager_MembersInjector implements MembersInjector<ConversationManager> {
  private final Provider<IConfig> mConfigProvider;
  private final Provider<EventBus> mEventBusProvider;
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  public ConversationManager_MembersInjector(Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
  }

  public static MembersInjector<ConversationManager> create(Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    return new ConversationManager_MembersInjector(mConfigProvider, mEventBusProvider, mMessagesSessionManagerProvider);
  }

  @Override
  public void injectMembers(ConversationManager instance) {
    // Fails fast with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  /**
   * No null check here; a null instance fails on the field write.
   */
  public static void injectMConfig(ConversationManager instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMEventBus(ConversationManager instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMMessagesSessionManager(ConversationManager instance, Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }
}
