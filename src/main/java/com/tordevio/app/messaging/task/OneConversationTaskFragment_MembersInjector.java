/*
 * Keeps three providers from construction. Each time injectMembers runs, it calls get() on every
 * one and writes the results into OneConversationTaskFragment's injected fields.
 */
package com.tordevio.app.messaging.task;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills OneConversationTaskFragment's configuration, conversation manager and event bus.
 */
public final class OneConversationTaskFragment_MembersInjector implements MembersInjector<OneConversationTaskFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public OneConversationTaskFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  /**
   * Static factory identical to the constructor.
   */
  public static MembersInjector<OneConversationTaskFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new OneConversationTaskFragment_MembersInjector(mConfigProvider, mConversationManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(OneConversationTaskFragment instance) {
    // A null target throws before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    // onCreate injects before it registers, so the event bus is in place by the time the fragment
    // registers on it.
    instance.mEventBus = mEventBusProvider.get();
  }
}
