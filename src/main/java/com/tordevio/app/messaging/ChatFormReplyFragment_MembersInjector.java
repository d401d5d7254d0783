/*
 * Dagger members injector that sets the conversation manager field of a ChatFormReplyFragment from
 * its provider.
 */
package com.tordevio.app.messaging;

import com.tordevio.sdk.messaging.ConversationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ChatFormReplyFragment's conversation manager.
 */
public final class ChatFormReplyFragment_MembersInjector implements MembersInjector<ChatFormReplyFragment> {
  private final Provider<ConversationManager> mConversationManagerProvider;

  public ChatFormReplyFragment_MembersInjector(
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<ChatFormReplyFragment> create(
      Provider<ConversationManager> mConversationManagerProvider) {
    return new ChatFormReplyFragment_MembersInjector(mConversationManagerProvider);
  }

  @Override
  public void injectMembers(ChatFormReplyFragment instance) {
    // A null target fails fast with NullPointerException instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so whether fragments share one manager depends on
    // the provider's scope.
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
