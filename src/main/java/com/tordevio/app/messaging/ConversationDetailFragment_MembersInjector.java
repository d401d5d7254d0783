/*
 * Dagger members injector that sets ConversationDetailFragment's event bus and conversation
 * manager, each from its own provider.
 */
package com.tordevio.app.messaging;

import com.tordevio.sdk.messaging.ConversationManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills ConversationDetailFragment's event bus and conversation manager.
 */
public final class ConversationDetailFragment_MembersInjector implements MembersInjector<ConversationDetailFragment> {
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public ConversationDetailFragment_MembersInjector(
      Provider<EventBus> mEventBusProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mEventBusProvider = mEventBusProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<ConversationDetailFragment> create(
      Provider<EventBus> mEventBusProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new ConversationDetailFragment_MembersInjector(mEventBusProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(ConversationDetailFragment instance) {
    // A null target fails fast with NullPointerException before either field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are set in this one call, so the fragment must not use either one before its
    // onCreate has run inject.
    instance.mEventBus = mEventBusProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
