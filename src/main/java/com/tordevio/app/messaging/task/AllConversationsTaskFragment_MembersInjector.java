/*
 * Dagger members injector that copies one value from each of three providers into
 * AllConversationsTaskFragment's injected fields. It holds the providers from construction and
 * calls get() on each one every time injectMembers runs. Whether a fragment shares an instance
 * with other objects depends on each provider's binding, not on this class.
 */
package com.tordevio.app.messaging.task;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills AllConversationsTaskFragment's configuration, conversation manager and event bus.
 */
public final class AllConversationsTaskFragment_MembersInjector implements MembersInjector<AllConversationsTaskFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public AllConversationsTaskFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<AllConversationsTaskFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new AllConversationsTaskFragment_MembersInjector(mConfigProvider, mConversationManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(AllConversationsTaskFragment instance) {
    // A null target is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writing the fields directly needs them to be non-private. They are protected, and this class
    // is in the same package.
    instance.mConfig = mConfigProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
