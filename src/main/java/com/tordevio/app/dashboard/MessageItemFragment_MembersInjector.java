/*
 * Fills a MessageItemFragment's four injected fields from stored Dagger providers: first the
 * config, event bus and resource manager of DashboardFragment, then ConversationManager.
 */
package com.tordevio.app.dashboard;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own.
 */
public final class MessageItemFragment_MembersInjector implements MembersInjector<MessageItemFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  /**
   * Source of the only field MessageItemFragment declares for injection.
   */
  private final Provider<ConversationManager> mConversationManagerProvider;

  public MessageItemFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<MessageItemFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    // A plain factory for the constructor, taking the arguments in the same order.
    return new MessageItemFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(MessageItemFragment instance) {
    // A null instance fails before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes what its provider returns on this call; nothing is kept between injections.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    // Must be set before MessageItemFragment creates its loader, since onCreateLoader calls this
    // manager.
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
